package com.melvetra.welfem.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.melvetra.welfem.api.library.model.send.Step
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Context and listener may both be null. A null context makes every read return false, and a null
 * listener drops the results.
 */
class StepDataReader(private val mContext: Context?, private val mListener: OnReadDataListener?) {

    companion object {
        private val TAG = StepDataReader::class.java.simpleName

        private val ACTIVITY_RECOGNITION_PERMISSIONS: Array<String> = arrayOf(
            "android.permission.ACTIVITY_RECOGNITION",
        )
    }

    interface OnReadDataListener {

        /**
         * Called when the retrieval of the data is complete．
         * @param stepDataList a retrieved list A list of objects of type StepData.
         * @param startDate The date and time from which the acquisition will begin.
         */
        fun onReadData(stepDataList: List<Step>, startDate: Long)

    }

     /**
     * Data retrieval (first time)．
     * @return true If the process of data retrieval is started.
     */
    fun readData() : Boolean {
        // Reading starts at midnight of the day of the last send and ends now.
        return mContext != null && readData(getStartTime(), System.currentTimeMillis())
    }

    fun readDataToday() {
        val time = Calendar.getInstance()
        // The start is local midnight today; the returned status is not used.
        time.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE), 0, 0, 0)
        readData(time.timeInMillis, System.currentTimeMillis())
    }

    /**
     * Step data retrieval．
     * @param startTime The date and time from which acquisition will begin．
     * @param endTime The date and time from which acquisition will end．
     * @return true If the process of data retrieval is started.
     */
    private fun readData(startTime: Long, endTime: Long) : Boolean {
        Log.d(TAG, "[in] readData ( startTime =" + Date(startTime) + ", endTime = " + Date(endTime) + " )")

        var readDataStatus = false
        if (mContext == null) {
            return false
        }

        if (isTokenNull()) {
            return false
        }

        // Fitness authorization
        val fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE) // same "com.google.step_count.cumulative"
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA) // same "com.google.step_count.delta"
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA) // same "com.google.step_count.delta"
            .build()
        if (!checkFitnessPermission(fitnessOptions)) {
            return false
        }

        // From here true means only that the checks passed. Later early exits return false;
        // results arrive asynchronously through the listener, and failures are only logged.
        readDataStatus = true

        // Data acquisition period to be set here
        if (endTime <= startTime) {
            return false
        }

        // Data source definition
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(mContext)
        if (lastSignedInAccount == null) {
            Log.w(TAG, "lastSignedInAccount is null.")
            return false
        }

        // build read request
        val ds = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build()
        // Steps are aggregated into one bucket per day, so a range covering three days yields up
        // to three buckets, each with a daily total.
        val request: DataReadRequest = DataReadRequest.Builder()
            .read(ds)
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        val response: Task<DataReadResponse> = Fitness.getHistoryClient(mContext, lastSignedInAccount)
            .readData(request)

        response
            .addOnSuccessListener { dataReadResponse ->
                val result = getResult(dataReadResponse)
                Log.d(TAG, "readData result $result")
                if (mListener != null) {
                    mListener.onReadData(result, startTime)
                }
            }
            .addOnFailureListener { e -> Log.w(TAG, "There was a problem getting the data.", e)
        }

        return readDataStatus
    }

    /**
     * This returns false for a null context; readData rejects that case before calling this.
     */
    private fun isTokenNull(): Boolean {
        if (mContext == null) {
            return false
        }
        if (AppPreference.getApiToken(mContext) == null) {
            return true
        } else {
            return false
        }
    }

    /**
     * Get the Unix time at the point
     * in time when the step data should be acquired [in milliseconds].
     */
    private fun getStartTime() : Long {
        var startTimeMs: Long
        val lastDataSendTime = AppPreference.getLastStepSendTime(mContext!!)
        // 0 means nothing has been sent yet, so the start of today is stored and used.
        if (lastDataSendTime == 0L) {
            val startTime: Long =  getStartOfDayMillis(System.currentTimeMillis())
            AppPreference.setLastStepSendTime(mContext!!, startTime / 1000)
            startTimeMs = startTime
        } else {
            // The stored value is read as seconds here and turned into the start of its local day.
            startTimeMs = getStartOfDayMillis(lastDataSendTime * 1000)
        }
        Log.d("start_time", "start:$startTimeMs")

        return startTimeMs
    }

    private fun isOriginal(dataPoint: DataPoint): Boolean {
        val streamInfo = dataPoint.originalDataSource.streamName
        return !("user_input" == streamInfo)
    }

    // Convert time to millisecond units at the start of the day
    private fun getStartOfDayMillis(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.timeInMillis
    }

    private fun checkFitnessPermission(fitnessOptions: FitnessOptions): Boolean {

        // Both the runtime activity-recognition permission and the Fit data scopes of the
        // signed-in account are required.
        return if (
            ContextCompat.checkSelfPermission(mContext!!, ACTIVITY_RECOGNITION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
            && GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions)
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Execute and return the step data acquisition process．
     * @param response Response of data retrieval．
     * @return Step count data．
     */
    private fun getResult(response: DataReadResponse): List<Step> {
        val stepDataList = ArrayList<Step>()

        val buckets = response.buckets
        for (bucket in buckets) {
            val dataSets = bucket.dataSets
            for (dataSet in dataSets) {
                val points = dataSet.dataPoints
                for (dataPoint in points) {
                    val step = dataPoint.getValue(Field.FIELD_STEPS).asInt()
                    // Each entry is keyed by its bucket's start in epoch seconds.
                    val date = dataPoint.getStartTime(TimeUnit.SECONDS)
                    val stepData = Step(date, step)
                    stepDataList.add(stepData)
                }
            }
        }

        if (stepDataList.size > 1) {
            // The newest day comes first.
            stepDataList.sortByDescending { it.date }
        }
        return stepDataList
    }


}
