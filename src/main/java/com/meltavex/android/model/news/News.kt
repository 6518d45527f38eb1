package com.meltavex.android.model.news

/**
 * Related news of an anime come in the news list's item shape.
 */
typealias News = NewsModel
