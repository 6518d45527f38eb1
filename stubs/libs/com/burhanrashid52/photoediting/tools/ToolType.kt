// Stand-in for the PhotoEditor sample app's editing tools (never published): the tools
// EditingToolsAdapter offers and EditImageActivity handles.
package com.burhanrashid52.photoediting.tools

enum class ToolType { CROP, BRUSH, TEXT, ERASER, FILTER }
