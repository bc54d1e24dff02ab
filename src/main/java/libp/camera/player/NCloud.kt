/*
 * Lists, deletes and resolves playback URLs for cloud-stored camera events, choosing for each call
 * between the VasMgr SDK path when tVersion is 1 and an HTTP path through UtilHttp for any other
 * value. On the HTTP path every request parameter is AES-encrypted with UtilAes, and the data
 * string in each query reply is unescaped by a fixed chain of replacements before it is parsed as
 * JSON. Each method reports to an optional OnResult1Listener. onStart is called only on the SDK
 * path, and onSuccess gets the parsed result. onError gets -1 for thrown failures or the server's
 * code and msg otherwise. getEventList posts its callbacks to the main dispatcher, while the other
 * methods call the listener on whatever thread the SDK or observer callback runs.
 */
package libp.camera.player

import android.text.TextUtils
import com.google.gson.JsonObject
import com.fenrevo.iotvideo.utils.JSONUtils
import com.fenrevo.iotvideo.utils.rxjava.SubscriberListener
import com.fenrevo.iotvideo.vas.VasMgr
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.data.Cloud1Entity
import libp.camera.player.data.CloudData
import libp.camera.player.data.VideoPlayAddress
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilGson
import libp.camera.tool.UtilLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no instance state, and all the work is in companion functions, so each call stands alone
 * and results come back only through the listener passed in.
 */
class NCloud {
    companion object {
        @JvmStatic
        fun deleteEvents(
            tid: String,
            deleteCloudList: List<CloudData>,
            resultListener: OnResult1Listener<Int>?,
            tVersion: Int
        ) {
            // The 1.0 service deletes by start time alone, so only startTime is taken from each
            // CloudData, while eventId and endTime are used only on the else path.
            if (tVersion == 1) {
                val timeList = ArrayList<Long>()
                for (cloudData in deleteCloudList) {
                    timeList.add(cloudData.startTime)
                }
                // An empty deleteCloudList is not short-circuited here, and the request is still
                // issued with an empty time list.
                VasMgr.getVasService()
                    .deleteEventsWithStartTime(tid, timeList, object : SubscriberListener {
                        override fun onFail(throwable: Throwable) {
                            if (resultListener != null) {
                                resultListener.onError(-1, throwable.toString())
                            }
                        }

                        override fun onStart() {
                            if (resultListener != null) {
                                resultListener.onStart()
                            }
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            UtilLog.debug(
                                NCloud::class.java.name,
                                " 1.0 deleteEventsWithStartTime : $jsonObject"
                            )
                            // The server code is handed to onSuccess unchanged, so a non-zero code
                            // still arrives as success and the listener has to inspect it.
                            val code = jsonObject["code"].asInt
                            if (resultListener != null) {
                                resultListener.onSuccess(code)
                            }
                        }
                    })
            } else {
                // The body is a map of tid and data, where data is the event array already turned
                // into a JSON string, so it travels as a string field rather than a nested array,
                // and the whole map is then serialized and encrypted as one value.
                val map: MutableMap<String, String> = HashMap()
                map["tid"] = tid
                val dataJsonArray = JSONArray()
                for (cloudData in deleteCloudList) {
                    val dataJson = JSONObject()
                    // eventId is written only when it is non-empty, so an event without one is
                    // sent with just its startTime and endTime.
                    if (!TextUtils.isEmpty(cloudData.eventId)) {
                        dataJson.put("evnetId", cloudData.eventId)
                    }
                    dataJson.put("startTime", cloudData.startTime)
                    dataJson.put("endTime", cloudData.endTime)
                    dataJsonArray.put(dataJson)
                }
                map["data"] =
                    dataJsonArray.toString()
                val data = UtilAes.encrypt(
                    UtilGson.toJson(
                        map
                    )
                )
                UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().api.deleteCloudEvents(
                        UtilHttp.getInstance().wrapData(
                            data
                        )
                    ),
                    object : HttpObserver(null, false) {
                        override fun shouldShowErrorToast(): Boolean {
                            return false
                        }

                        override fun onError(e: Throwable) {
                            // super.onError runs before the listener, so the base observer's own
                            // error handling always happens first.
                            super.onError(e)
                            if (resultListener != null) {
                                resultListener.onError(-1, e.toString())
                            }
                        }

                        override fun onNext(string: HttpBody) {
                            super.onNext(string)
                            // A -401 code returns without calling the listener, so for that reply
                            // the caller gets neither success nor error from this method.
                            if (string.code == -401) {
                                return
                            }
                            UtilLog.debug(NCloud::class.java.name, " 2.0 deleteEventsWithStartTime : $string")
                            if (resultListener != null) {
                                // As on the 1.0 path, any code, zero or not, goes to onSuccess
                                // rather than onError.
                                resultListener.onSuccess(string.code)
                            }
                        }
                    },
                    1
                )
            }
        }

        /* 获取 指定时间段的事件 */
        fun getEventList(
            tid: String,
            startTime: Long, endTime: Long,
            type: String, count: Int, pagedId: String,
            resultListener: OnResult1Listener<List<CloudData>>?,
            tVersion: Int
        ) {
            UtilLog.debug(
                NCloud::class.java.name,
                "getEventListWithDeviceId startTime : $startTime , endTime : $endTime , type : $type , count : $count , pagedId : $pagedId"
            )
            if (tVersion == 1) {
                // Any type other than pir, key or the empty string leaves typeList empty, and that
                // empty list is passed to the SDK as it is. 131072 equals 1 shl 17, the same value
                // the 2.0 path assigns to alarmType when the event number is 16.
                val typeList = ArrayList<Int>()
                when (type) {
                    "pir" -> {
                        typeList.add(1)
                        typeList.add(32768)
                    }
                    "key" -> {
                        typeList.add(131072)
                        typeList.add(32768)
                    }
                    "" -> {
                        typeList.add(32768)
                        typeList.add(32768)
                    }
                }
                VasMgr.getVasService().getEventListWithDeviceId(
                    tid,
                    startTime,
                    endTime,
                    typeList,
                    count,
                    pagedId,
                    true,
                    object : SubscriberListener {
                        override fun onFail(throwable: Throwable) {
                            // Every callback on this method launches in a new main-dispatcher
                            // scope, so the listener runs on the main thread whatever thread the
                            // SDK calls back on.
                            CoroutineScope(Dispatchers.Main).launch {
                                resultListener?.onError(-1, throwable.toString())
                            }
                        }

                        override fun onStart() {
                            CoroutineScope(Dispatchers.Main).launch {
                                resultListener?.onStart()
                            }
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            UtilLog.debug(
                                NCloud::class.java.name,
                                "1.0 getEventListWithDeviceId :$jsonObject"
                            )
                            // A null entity, a missing list or an empty list all fall through to
                            // an empty result, which is reported as success, not as an error.
                            val entity = JSONUtils.JsonToEntity(
                                jsonObject.toString(),
                                Cloud1Entity::class.java
                            )
                            val cloudDataArrayList = ArrayList<CloudData>()
                            if (entity?.data != null && entity.data.list != null && entity.data.list.size != 0) {
                                val data = entity.data
                                val urlPrefix = data.imgUrlPrefix
                                for (datum in data.list) {
                                    val cloudData = CloudData()
                                    // The thumbnail is the page's prefix joined directly to each
                                    // suffix with no separator added, so prefix "p/" and suffix
                                    // "a.jpg" give "p/a.jpg". On this path context takes alarmId,
                                    // and this code sets neither eventId nor videoURL.
                                    cloudData.thumbnail = urlPrefix + datum.imgUrlSuffix
                                    cloudData.startTime = datum.startTime
                                    cloudData.endTime = datum.endTime
                                    cloudData.context = datum.alarmId
                                    cloudData.alarmType = datum.alarmType
                                    cloudDataArrayList.add(cloudData)
                                }
                            }
                            CoroutineScope(Dispatchers.Main).launch {
                                resultListener?.onSuccess(cloudDataArrayList)
                            }
                        }
                    }
                )
            } else {
                // pir and key map to event ids 1 and 16. Any other type, including the empty
                // string, sends an empty eventType.
                var eventType = ""
                when (type) {
                    "pir" -> {
                        eventType = "_sys_id1_data"
                    }
                    "key" -> {
                        eventType = "_sys_id16_data"
                    }
                }
                // Every parameter is encrypted separately, with numbers first turned into decimal
                // strings.
                UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().describeCloudStorageEvents(
                        UtilAes.encrypt(tid),
                        UtilAes.encrypt(startTime.toString()),
                        UtilAes.encrypt(endTime.toString()),
                        UtilAes.encrypt(pagedId),
                        UtilAes.encrypt(count.toString()),
                        UtilAes.encrypt(eventType)
                    ),
                    object : HttpObserver(null, false) {
                        override fun shouldShowErrorToast(): Boolean {
                            return false
                        }

                        override fun onNext(httpBody: HttpBody) {
                            super.onNext(httpBody)
                            if (httpBody.code == -401) {
                                return
                            }
                            // Code 0 with an empty data string counts as an empty page and is
                            // reported as success. Non-zero codes go to onError with the server's
                            // code and msg.
                            if (httpBody.code == 0) {
                                val cloudDataList = ArrayList<CloudData>()
                                if (TextUtils.isEmpty(httpBody.data)) {
                                    CoroutineScope(Dispatchers.Main).launch {
                                        resultListener?.onSuccess(cloudDataList)
                                    }
                                    return
                                }
                                try {
                                    // Strips the escape backslashes before quotes, longest run
                                    // first (four, three, two, then one backslash), so a shorter
                                    // pattern never leaves part of a longer run behind. It then
                                    // unquotes arrays and objects that were sent as strings. For
                                    // example {"events":"[{\"eventId\":\"x\"}]"} becomes
                                    // {"events":"[{"eventId":"x"}]"} and then
                                    // {"events":[{"eventId":"x"}]}.
                                    httpBody.data = httpBody.data
                                        .replace("\\\\\\\\\"", "\"")
                                        .replace("\\\\\\\"", "\"")
                                        .replace("\\\\\"", "\"")
                                        .replace("\\\"", "\"")
                                        .replace("\"[", "[")
                                        .replace("]\"", "]")
                                        .replace("\"{", "{")
                                        .replace("}\"", "}")
                                    UtilLog.debug(NCloud::class.java.name, "2.0 getEventListWithDeviceId :" + httpBody.data)
                                    val jsonObject = JSONObject(httpBody.data)
                                    // A total of zero or less skips the events array and yields an
                                    // empty success. context and videoURL are read once and shared
                                    // by every event on the page.
                                    if (jsonObject.getInt("total") > 0) {
                                        val context = jsonObject.getString("context")
                                        val videoURL = jsonObject.getString("videoURL")
                                        val jsonArray = jsonObject.getJSONArray("events")
                                        for (i in 0 until jsonArray.length()) {
                                            val jsonObject1 = jsonArray.getJSONObject(i)
                                            val cloudData = CloudData()
                                            cloudData.context = context
                                            // Both times are read as Int and then widened to Long
                                            // before they are stored.
                                            cloudData.endTime = jsonObject1.getInt("endTime").toLong()
                                            cloudData.startTime = jsonObject1.getInt("startTime").toLong()
                                            cloudData.thumbnail = jsonObject1.getString("thumbnail")
                                            cloudData.eventId = jsonObject1.getString("eventId")
                                            // alarmType is the number between "_sys_id" and
                                            // "_data" in eventId, except the key event 16, which
                                            // becomes bit 17 as the 1.0 SDK gives it and the list
                                            // and ruler read it. If an eventId lacks "_data",
                                            // substring throws, and the catch below reports the
                                            // whole page as an error rather than skipping that event.
                                            val startIndex =
                                                cloudData.eventId.indexOf("_sys_id") + "_sys_id".length
                                            val endIndex = cloudData.eventId.indexOf("_data")
                                            cloudData.alarmType =
                                                cloudData.eventId.substring(startIndex, endIndex).toLong()
                                            if (cloudData.alarmType == 16L) cloudData.alarmType = 1L shl 17
                                            // Each event's play URL is the page's videoURL with
                                            // that event's range appended, so videoURL "u", start
                                            // 100 and end 160 give
                                            // "u?starttime_epoch=100&endtime_epoch=160".
                                            cloudData.videoURL =
                                                videoURL + "?starttime_epoch=" + cloudData.startTime + "&endtime_epoch=" + cloudData.endTime
                                            cloudDataList.add(cloudData)
                                        }
                                    }
                                    // Success is posted only after the whole array has parsed. Any
                                    // exception above, whether from JSON reading or from
                                    // substring, drops the entire page and goes to onError with
                                    // -1.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        resultListener?.onSuccess(cloudDataList)
                                    }
                                } catch (e: Exception) {
                                    UtilLog.error(NCloud::class.java.name, " describeCloudStorageEvents : $e")
                                    CoroutineScope(Dispatchers.Main).launch {
                                        resultListener?.onError(-1, e.toString())
                                    }
                                }
                            } else {
                                CoroutineScope(Dispatchers.Main).launch {
                                    resultListener?.onError(httpBody.code, httpBody.msg)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            CoroutineScope(Dispatchers.Main).launch {
                                resultListener?.onError(-1, e.toString())
                            }
                        }
                    },
                    1
                )
            }
        }

        /* 根据设备 ID 获取云存视频中存在视频的日期列表 */
        fun getVideoDateList(
            tid: String,
            timeOffset: Int,
            resultListener: OnResult1Listener<List<Long>>?,
            tVersion: Int
        ) {
            // timeOffset is passed only to the SDK here, and the HTTP branch below does not use
            // it.
            if (tVersion == 1) {
                VasMgr.getVasService()
                    .getVideoDateListWithDeviceId(tid, timeOffset, object : SubscriberListener {
                        override fun onFail(throwable: Throwable) {
                            if (resultListener != null) resultListener.onError(-1, throwable.toString())
                        }

                        override fun onStart() {
                            if (resultListener != null) resultListener.onStart()
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            try {
                                val jsonArray = jsonObject.getAsJsonObject("data").getAsJsonArray("list")
                                UtilLog.debug(
                                    NCloud::class.java.name,
                                    "1.0 getVideoDateListWithDeviceId :$jsonObject"
                                )
                                // A missing or empty list yields an empty success, and any
                                // exception while reading or converting is reported as onError
                                // with -1.
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    val timeList =
                                        UtilGson.fromJsonList(
                                            jsonArray.toString(), Long::class.java
                                        )
                                    // A null result from fromJsonList throws at the !! and is
                                    // reported by the catch below as an error.
                                    resultListener?.onSuccess(timeList!!)
                                } else {
                                    resultListener?.onSuccess(ArrayList<Long>())
                                }
                            } catch (e: Exception) {
                                UtilLog.error(
                                    NCloud::class.java.name,
                                    " getVideoDateListWithDeviceId : $e"
                                )
                                resultListener?.onError(-1, e.toString())
                            }
                        }
                    })
            } else {
                // Only the encrypted tid is sent on this path.
                UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().describeCloudStorageDate(
                        UtilAes.encrypt(
                            tid
                        )
                    ),
                    object : HttpObserver(null, false) {
                        override fun shouldShowErrorToast(): Boolean {
                            return false
                        }

                        override fun onNext(httpBody: HttpBody) {
                            super.onNext(httpBody)
                            if (httpBody.code == -401) {
                                return
                            }
                            // Unlike getEventList, code 0 with empty data is treated as an error
                            // here and passed on with the server's code and msg.
                            if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data)) {
                                try {
                                    httpBody.data = httpBody.data
                                        .replace("\\\\\\\\\"", "\"")
                                        .replace("\\\\\\\"", "\"")
                                        .replace("\\\\\"", "\"")
                                        .replace("\\\"", "\"")
                                        .replace("\"[", "[")
                                        .replace("]\"", "]")
                                        .replace("\"{", "{")
                                        .replace("}\"", "}")
                                    UtilLog.debug(
                                        NCloud::class.java.name,
                                        "2.0 describeCloudStorageDate :" + httpBody.data
                                    )
                                    val jsonObject = JSONObject(httpBody.data)
                                    // Each entry is a yyyy-MM-dd string parsed in the device's
                                    // default time zone to that day's midnight, then divided by
                                    // 1000, so the results are epoch seconds, not milliseconds.
                                    // For example, a midnight of 1,700,000,000,000 ms becomes
                                    // 1,700,000,000. One string that fails to parse turns the
                                    // whole list into an error.
                                    val data = jsonObject.getJSONArray("data")
                                    if (data.length() > 0) {
                                        val timeList = ArrayList<Long>()
                                        val simpleDateFormat =
                                            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                        for (i in 0 until data.length()) {
                                            val date = simpleDateFormat.parse(data.getString(i))
                                            timeList.add(date!!.time / 1000)
                                        }
                                        if (resultListener != null) resultListener.onSuccess(timeList)
                                    } else {
                                        if (resultListener != null) resultListener.onSuccess(ArrayList<Long>())
                                    }
                                } catch (e: Exception) {
                                    UtilLog.error(NCloud::class.java.name, "describeCloudStorageDate : $e")
                                    if (resultListener != null) resultListener.onError(-1, e.toString())
                                }
                            } else {
                                if (resultListener != null) resultListener.onError(httpBody.code, httpBody.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (resultListener != null) resultListener.onError(-1, e.toString())
                        }
                    },
                    1
                )
            }
        }

        // 播放视频
        @JvmStatic
        fun getVideoPlayAddress(
            tid: String,
            startTime: Long,
            endTime: Long,
            videoURL: String?,
            resultListener: OnResult1Listener<String>?,
            tVersion: Int
        ) {
            if (tVersion == 1) {
                // The SDK call takes only tid and the range, so the videoURL argument matters only
                // on the HTTP branch.
                VasMgr.getVasService().getVideoPlayAddressWithDeviceId(
                    tid, startTime, endTime,
                    object : SubscriberListener {
                        override fun onFail(throwable: Throwable) {
                            if (resultListener != null) resultListener.onError(-1, throwable.toString())
                        }

                        override fun onStart() {
                            if (resultListener != null) resultListener.onStart()
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            UtilLog.debug(
                                NCloud::class.java.name,
                                "1.0 getVideoPlayAddressWithDeviceId : $jsonObject"
                            )
                            val videoPlayAddress = JSONUtils.JsonToEntity(
                                jsonObject.toString(),
                                VideoPlayAddress::class.java
                            )
                            // A missing or empty url is reported as success with an empty string,
                            // so callers must test for that rather than wait for onError.
                            val url = videoPlayAddress?.data?.url
                            if (!TextUtils.isEmpty(url)) {
                                if (resultListener != null) {
                                    resultListener.onSuccess(videoPlayAddress.data.url)
                                }
                            } else {
                                if (resultListener != null) {
                                    resultListener.onSuccess("")
                                }

                            }
                        }
                    })
            } else {
                // The last argument is the current time in seconds plus 24*60*60 = 86400, so a
                // current time of 1,000,000 s sends 1,086,400. Every parameter, videoURL included,
                // is encrypted before sending.
                UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().generateSignedVideoURL(
                        UtilAes.encrypt(videoURL),
                        UtilAes.encrypt(tid),
                        UtilAes.encrypt(startTime.toString()),
                        UtilAes.encrypt(endTime.toString()),
                        UtilAes.encrypt((System.currentTimeMillis() / 1000 + 24 * 60 * 60).toString())
                    ),
                    object : HttpObserver(null, false) {
                        override fun shouldShowErrorToast(): Boolean {
                            return false
                        }

                        override fun onNext(httpBody: HttpBody) {
                            super.onNext(httpBody)
                            if (httpBody.code == -401) {
                                return
                            }
                            // As with the date list, code 0 also needs non-empty data. Otherwise
                            // onError gets the server's code and msg.
                            if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data)) {
                                try {
                                    httpBody.data = httpBody.data
                                        .replace("\\\\\\\\\"", "\"")
                                        .replace("\\\\\\\"", "\"")
                                        .replace("\\\\\"", "\"")
                                        .replace("\\\"", "\"")
                                        .replace("\"[", "[")
                                        .replace("]\"", "]")
                                        .replace("\"{", "{")
                                        .replace("}\"", "}")
                                    UtilLog.debug(
                                        NCloud::class.java.name,
                                        "2.0 getVideoPlayAddressWithDeviceId :" + httpBody.data
                                    )
                                    val jsonObject = JSONObject(httpBody.data)
                                    if (resultListener != null) {
                                        // The key is read only when a listener exists, so with no
                                        // listener a missing signedVideoURL goes unnoticed. With a
                                        // listener, a missing key throws and ends in onError with
                                        // -1.
                                        val signedVideoURL = jsonObject.getString("signedVideoURL")
                                        resultListener.onSuccess(signedVideoURL)
                                    }
                                } catch (e: Exception) {
                                    UtilLog.error(NCloud::class.java.name, " generateSignedVideoURL : $e")
                                    if (resultListener != null) resultListener.onError(-1, e.toString())
                                }
                            } else {
                                if (resultListener != null) resultListener.onError(httpBody.code, httpBody.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (resultListener != null) resultListener.onError(-1, e.toString())
                        }
                    },
                    1
                )
            }
        }

        // 初始化 用于 1.0 版本的 视频回放功能
        fun init() {
            // Only delegates to VasMgr.init(). The tVersion 1 branches of this class are the ones
            // that call VasMgr.getVasService().
            VasMgr.init()
        }
    }
}
