package com.belnevio.sse.models

/**
 * The structured accelerometer data.
 */
data class AccelerometerData(
	/**
	 * The accelerometer data of the device along the x-axis.
	 */
	var accelerometerX: Double = 0.0,
	/**
	 * The accelerometer data of the device along the y-axis.
	 */
	var accelerometerY: Double = 0.0,
	/**
	 * The accelerometer data of the device along the z-axis.
	 */
	var accelerometerZ: Double = 0.0,
	/**
	 * The gyroscope data of the device along the x-axis.
	 */
	var gyroscopeX: Double = 0.0,
	/**
	 * The gyroscope data of the device along the y-axis.
	 */
	var gyroscopeY: Double = 0.0,
	/**
	 * The gyroscope data of the device along the z-axis.
	 */
	var gyroscopeZ: Double = 0.0
)
