/*
 * Holds a one-element int array of attribute ids used for PhotoEditorView lookups.
 */
package ja.burhanrashid52.photoeditor;

public final class R$styleable {
  public static final int[] PhotoEditorView = { 0x7f0403da };
}
