package com.belnevio.sse.datacollection.sources.values

import com.belnevio.sse.datacollection.IDataSourceValues

enum class AccelerometerValues : IDataSourceValues { ACCELEROMETER, ACC_GYRO_DATA }

enum class ActivityServiceValues : IDataSourceValues { RUNNING_PROCESSES, RUNNING_TASKS }

enum class FridaValues : IDataSourceValues { FRIDA_DETECTION }

enum class GpsValues : IDataSourceValues { GPS_POLLED, LAST_KNOWN, LAST_KNOWN_GPS, LAST_KNOWN_NETWORK }

enum class MalwareValues : IDataSourceValues { MALWARE }

enum class RootValues : IDataSourceValues { ROOT, DEEP_ROOT, SDK_VERSION, ROOT_VERSION, SIGFILE_VERSION }
