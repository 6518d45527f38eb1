/*
 * Builds a statistics card in code and fills it with either anime or manga totals and a pie chart.
 * The init block stacks three views inside a vertical LinearLayout, which sits in a nested
 * FrameLayout: a title, the chart and a single-line total. setData and setUserAnimeData turn a
 * UserStatsResult into an AnimeListCount before building pie entries. setUserMangaData builds its
 * entries straight from a MangaUserStatisticsResult. Each path writes the total text first, then
 * either hides the chart when there are no entries or passes them to setupChart, which styles the
 * chart and draws them.
 */
package com.meltavex.android.ui.profile.people.stats

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaUserStatisticsResult
import com.meltavex.android.model.chart.AnimeListCount
import com.meltavex.android.model.user.UserStatsResult
import com.meltavex.android.util.BarChartUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import uy.kohesive.injekt.injectLazy

class StatsCell(context: Context) : FrameLayout(context) {

    val prefs: PreferenceHelper
            by injectLazy()
    private var title: TextView
    private var userStatsBarChart: PieChart
    private var totalWatchedEpisodes: TextView

    init {

        // The title starts hidden, and only setUserAnimeData and setUserMangaData make it visible,
        // so a card filled only through setData shows no title.
        title = TextView(context).apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            setTextSize(14f)
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        val frameLayout = FrameLayout(context).also {
            addView(
                it, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    8f,
                    8f,
                    8f,
                    8f
                )
            )
        }
        // This layout holds 8dp of padding on every side, and its children appear top to bottom in
        // the order they are added: title, chart, total.
        val linearLayout = LinearLayout(context).also { linearLayout ->
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.setPadding(
                8.dpToPx,
                8.dpToPx,
                8.dpToPx,
                8.dpToPx
            )
            frameLayout.addView(
                linearLayout, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        linearLayout.addView(
            title, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0f, 0f, 0f, 8f
            )
        )
        // The chart stays hidden until setupChart receives entries, so an empty result never
        // leaves a blank area the size of the chart.
        userStatsBarChart = PieChart(context).also {
            it.visibility = View.GONE
            linearLayout.addView(
                it, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    200
                )
            )
        }
        // Long totals stay on one line and are cut off with an ellipsis at the end instead of
        // wrapping under the chart.
        totalWatchedEpisodes = TextView(context).also {
            it.gravity = Gravity.RIGHT
            it.setTextSize(11f)
            it.isSingleLine = true
            it.ellipsize = TextUtils.TruncateAt.END
            linearLayout.addView(
                it, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    private fun setupAnimeChart(response: UserStatsResult) {
        val animeListCount = AnimeListCount.from(response)
        val entries = BarChartUtil.createPieEntrylist(context, animeListCount)
        // With no entries the chart is hidden, so no earlier data is left showing.
        if (entries.isEmpty()) {
            userStatsBarChart.visibility = View.GONE
            return
        }
        setupChart(entries)
    }

    /**
     * Callers only pass a non-empty list. Visibility is set first so that a chart hidden by an
     * earlier empty result shows again when new data arrives.
     */
    private fun setupChart(
        entries: List<PieEntry>
    ) {
        userStatsBarChart.visibility = VISIBLE
        val pieDataSet = PieDataSet(entries).apply {
            sliceSpace = 0f
        }
        val pieData = PieData(pieDataSet).apply {
            // Slice values are not drawn, and entry labels are turned off below, so the legend is
            // the only key to the slices.
            setDrawValues(false)
        }
        // Slices take these six colors in order, and the data set starts again from the first
        // color when there are more than six entries.
        pieDataSet.colors = arrayListOf(
            Color.parseColor("#c26fc1ea"),
            Color.parseColor("#c248c76d"),
            Color.parseColor("#c2f7464a"),
            Color.parseColor("#c29256f3"),
            Color.parseColor("#c2c956f3"),
            Color.parseColor("#c2fba640")
        )
        // With the hole, rotation and tap highlighting all disabled, the chart is a static, solid
        // pie that ignores touches.
        userStatsBarChart.apply {
            setNoDataText(this.context.getString(R.string.seriesStatsEmpty))
            setUsePercentValues(false)
            description.isEnabled = false
            setExtraOffsets(0f, 0f, 0f, 0f)
            holeRadius = 0f
            setHoleColor(Color.TRANSPARENT)
            setDrawHoleEnabled(false)
            transparentCircleRadius = 0f
            rotationAngle = 0f
            isRotationEnabled = false
            isHighlightPerTapEnabled = false
        }
        // The legend runs horizontally above the chart, aligned left and drawn outside the pie
        // area, using the theme's primary text color so it stays readable in both light and dark
        // themes.
        userStatsBarChart.legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.HORIZONTAL
            textColor = context.getColorFromAttr(android.R.attr.textColorPrimary)
            setDrawInside(false)
            xEntrySpace = 0f
            yEntrySpace = 0f
            yOffset = 0f
        }
        userStatsBarChart.apply {
            setDrawEntryLabels(false)
            data = pieData
            // Forces a redraw, so the new data appears at once instead of waiting for the next
            // layout pass.
            invalidate()
        }
    }

    /**
     * Fills the total and the chart but leaves the title as it is.
     */
    fun setData(userStatsResult: UserStatsResult) {
        totalWatchedEpisodes.text = userStatsResult.episodesWatched()
        setupAnimeChart(userStatsResult)
    }

    fun setUserAnimeData(userStatsResult: UserStatsResult) {
        title.visibility = View.VISIBLE
        // Fixed title text for the anime section.
        title.text = "\u0627\u0646\u0645\u064a"
        totalWatchedEpisodes.text = userStatsResult.episodesWatched()
        setupAnimeChart(userStatsResult)
    }

    /**
     * Follows the anime path, except that the total comes from chaptersRead and the entries are
     * built directly from the manga result.
     */
    fun setUserMangaData(userStatsResult: MangaUserStatisticsResult) {
        this.title.visibility = View.VISIBLE
        this.title.text = "\u0645\u0627\u0646\u062c\u0627"
        this.totalWatchedEpisodes.text = userStatsResult.chaptersRead()

        val entries = BarChartUtil.createPieEntrylist(context, userStatsResult)
        // As in setupAnimeChart, an empty result hides the chart, so pie data from an earlier call
        // is not left on screen.
        if (entries.isEmpty()) {
            userStatsBarChart.visibility = View.GONE
            return
        }
        setupChart(entries)
    }


}
