package com.belnevio.sse.datacollection.sources

enum class DataSources { ACCELEROMETER, ACTIVITY_SERVICE, FRIDA, GPS, MALWARE, ROOT }
