package com.pa.auroracast.util

class AuroraLocationsUtil {
    companion object {
        // Cuts the response before the "message" field, drops the numeric keys
        // 0..100 and turns the leading object brace into an array bracket.
        fun processAuroraLocationsResponseString(responseBody: String): String {
            val responseStringEndIndex: Int = getResponseStringEndIndex(responseBody)
            // Without a "message" field the body is cut before its closing brace.
            var result: String = responseBody.substring(0, responseStringEndIndex) + "]"
            // Keys above 100 stay in the output.
            for (i in 0..100) {
                result = result.replace("\"$i\":", "")
            }
            // For example {"0":{a},"1":{b},"message":x} becomes [{a},{b}].
            return result.replaceFirst("{", "[")
        }

        private fun getResponseStringEndIndex(response: String): Int {
            val endIndex: Int = response.indexOf(",\"message\"", 0)
            return if (endIndex == -1) response.lastIndexOf('}') else endIndex
        }
    }
}
