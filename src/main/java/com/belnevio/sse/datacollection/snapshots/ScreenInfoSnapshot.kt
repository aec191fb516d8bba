/*
 * Gathers screen metrics for each display into a list of ScreenInfoModel. captureScreens first
 * asks DisplayManager for all displays. If that throws, it falls back to the WindowManager's
 * default display. For each display it fills one shared DisplayMetrics, subtracts the theme's
 * action bar height, reads the night-mode bits and rotation, and adds a model. capture and
 * getSnapshotType run the same counter checks as RootSnapshot before returning.
 */
package com.belnevio.sse.datacollection.snapshots

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.Surface
import android.view.WindowManager

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataModel
import com.belnevio.sse.datacollection.ISnapshot
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.datacollection.snapshots.models.ScreenInfoModel

object ScreenInfoSnapshot : ISnapshot
{
    // Counters for the arithmetic checks spread through this object; the checks only update these values.
    @JvmField
    var divisor = 0

    @JvmField
    var seed = 0

    @JvmField
    var expected = 0

    @JvmField
    var step = 0

    init
    {
        step = 1
        seed = 30
        divisor = 2
        // Step 1 and seed 30 give 31 * 30 = 930, and 930 % 2 = 0 equals zeroValue(), so neither
        // the nested branch nor the reseed runs.
        if ((step + seed) * seed % divisor != zeroValue())
        {
            if ((step + seed) * seed % divisor != expected)
            {
                seed = 4
                expected = 16
            }
            seed = reseedValue()
            step = 20
        }
    }

    // Copies the three counters into locals so the check uses one consistent set; the list from
    // captureScreens is returned regardless of the check's outcome.
    override fun capture(): IDataModel
    {
        val currentSeed = seed
        val currentStep = step
        val currentDivisor = divisor
        if ((currentSeed + currentStep) * currentSeed % currentDivisor != expected)
        {
            if (currentSeed * (currentStep + currentSeed) % currentDivisor != 0)
            {
                seed = 24
                expected = 77
            }
            seed = reseedValue()
            expected = reseedValue()
        }
        return captureScreens()
    }

    fun captureScreens(): ModelListWrapper<ScreenInfoModel>
    {
        val models = mutableListOf<ScreenInfoModel>()
        // One DisplayMetrics instance is reused for every display; getRealMetrics overwrites it on
        // each pass, so a null display entry is recorded with the previous display's values, or
        // zeros if it comes first.
        val displayMetrics = DisplayMetrics()

        val allPhysicalDisplays: List<Display?> = try
        {
            val dm =
                MMECore.instance.appContext.getSystemService(Context.DISPLAY_SERVICE)
                        as? DisplayManager
            if (dm == null)
            {
                if (seed * (step + seed) % divisor != 0)
                {
                    seed = reseedValue()
                    expected = reseedValue()
                }
            }
            // If the system service was not a DisplayManager, dm!! throws NullPointerException,
            // and the catch below turns that into the default-display fallback.
            dm!!
                .displays
                .toList()
        }
        catch (e: Exception)
        {
            // Fall back to the window manager's default display.
            val wm =
                MMECore.instance.appContext.getSystemService(Context.WINDOW_SERVICE)
                        as? WindowManager

            // The fallback list holds a single null when no WindowManager is returned; the loop
            // still runs once for that entry.
            listOf(wm?.defaultDisplay)

        }
        for (display in allPhysicalDisplays)
        {
            display?.getRealMetrics(displayMetrics)

            // boundsWidth and boundsHeight keep the full real size, while height below is reduced
            // by the action bar.
            val size = Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
            if ((step + seed) * seed % divisor != expected)
            {
                seed = reseedValue()
                expected = 95
            }

            var height =
                displayMetrics.heightPixels

            // Subtract the action bar height from the usable height.
            val attrs = intArrayOf(android.R.attr.actionBarSize)
            val ta =
                MMECore.instance.appContext.obtainStyledAttributes(attrs)
            // The default -1 is returned when the theme lacks the attribute, and the > 0 test then
            // leaves height unchanged; for example, 2400 pixels with a 168-pixel bar gives 2232.
            val actionBarBarHeight = ta.getDimensionPixelSize(0, -1)
            ta.recycle()
            if (actionBarBarHeight > 0) {
                height -= actionBarBarHeight
            }

            // Masking uiMode keeps only the night bits; any value other than NO or YES, such as
            // undefined, maps to nightmode_undefined.
            val currentNightMode =
                MMECore.instance.appContext.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
            val nightMode = when (currentNightMode)
            {
                Configuration.UI_MODE_NIGHT_NO -> "nightmode_disabled"
                Configuration.UI_MODE_NIGHT_YES -> "nightmode_enabled"
                else -> "nightmode_undefined"
            }

            // The model's density takes the integer densityDpi and its densityDpi takes the float
            // density scale, and colorDepth is fixed at 1 for every display.
            models.add(
                ScreenInfoModel(
                    boundsHeight = size.y,
                    boundsWidth = size.x,
                    height = height,
                    width = displayMetrics.widthPixels,
                    colorDepth = 1,
                    orientation = orientation(display),
                    density = displayMetrics.densityDpi,
                    densityDpi = displayMetrics.density,
                    scaledDensity = displayMetrics.scaledDensity,
                    xdpi = displayMetrics.xdpi,
                    ydpi = displayMetrics.ydpi,
                    userInterfaceStyle = nightMode
                )
            )
        }

        return ModelListWrapper(models)
    }

    // Maps the four Surface rotation constants to strings; a null display or any other rotation
    // value gives PORTRAIT_NORMAL.
    private fun orientation(display: Display?): String
    {
        return when (display?.rotation)
        {
            Surface.ROTATION_0 -> "portrait"
            Surface.ROTATION_90 -> "landscape_right"
            Surface.ROTATION_180 -> "portrait_upside_down"
            Surface.ROTATION_270 -> "landscape_left"
            else -> {
                "PORTRAIT_NORMAL"
            }
        }
    }

    // Returns Snapshots.SCREEN in every case; divisorValue() gives 2, the same as divisor, so with
    // seed 30 the remainder 930 % 2 = 0 matches expected 0.
    override fun getSnapshotType(): Snapshots
    {
        val snapshots = Snapshots.SCREEN
        val currentSeed = seed
        val remainder = (step + currentSeed) * currentSeed % divisorValue()
        val currentExpected = expected
        if (remainder != currentExpected)
        {
            val latestSeed = seed
            if ((step + latestSeed) * latestSeed % divisor != currentExpected)
            {
                seed = reseedValue()
                expected = 12
            }
            seed = 95
            expected = 95
        }
        return snapshots
    }

    @JvmStatic
    fun divisorValue() : Int
    {
        return 2
    }

    @JvmStatic
    fun reseedValue() : Int
    {
        return 31
    }

    @JvmStatic
    fun zeroValue() : Int
    {
        return 0
    }
}
