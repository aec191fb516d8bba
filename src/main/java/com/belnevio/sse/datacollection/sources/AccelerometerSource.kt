package com.belnevio.sse.datacollection.sources

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceValues
import com.belnevio.sse.datacollection.snapshots.models.AccelerometerModel
import com.belnevio.sse.models.AccelerometerData
import com.belnevio.sse.datacollection.sources.values.AccelerometerValues
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Listens to the accelerometer once asked and answers with the last reading: the total
 * acceleration and whether it differs from gravity enough to call the device moving.
 */
object AccelerometerSource : IDataSource, SensorEventListener {
    @Volatile private var last: AccelerometerModel? = null
    private val data = AccelerometerData()
    @Volatile private var hasData = false
    private var listening = false

    fun start(context: Context = MMECore.instance.appContext) {
        if (listening) return
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        listening = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        hasData = true
        if (event.sensor?.type == Sensor.TYPE_GYROSCOPE) {
            data.gyroscopeX = x.toDouble(); data.gyroscopeY = y.toDouble(); data.gyroscopeZ = z.toDouble()
            return
        }
        data.accelerometerX = x.toDouble(); data.accelerometerY = y.toDouble(); data.accelerometerZ = z.toDouble()
        val total = sqrt(x * x + y * y + z * z)
        last = AccelerometerModel(total.toString(), (abs(total - SensorManager.GRAVITY_EARTH) > 0.5f).toString())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(dataSourceValue: IDataSourceValues): T = getOrNull<Any>(dataSourceValue)!! as T

    @Suppress("UNCHECKED_CAST")
    override fun <T> getOrNull(dataSourceValue: IDataSourceValues): T? {
        start()
        return when (dataSourceValue) {
            AccelerometerValues.ACCELEROMETER -> last as T?
            AccelerometerValues.ACC_GYRO_DATA -> if (hasData) data.copy() as T else null
            else -> null
        }
    }
}
