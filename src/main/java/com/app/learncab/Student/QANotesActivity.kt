/*
 * Shows one notes file whose URL arrives in the intent, picking a viewer by its extension: a PDF
 * view fed by a background stream, Glide into a zoomable image for png and jpg, or a WebView for
 * svg. onCreate reads the extras and calls notesPlaylist, which also wires the floating download
 * button. A click checks storage permission, posts a Volley update request on a queue created on
 * first use, and hands the file to the system DownloadManager. The URL in parameter is shared by
 * the viewer, the download and the permission callback, which downloads once access is granted.
 * Dialogs chain so that confirming the notes dialog closes the download dialog and then the
 * activity.
 */
package com.app.learncab.Student

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jsibbold.zoomage.ZoomageView

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.HashMap

/**
 * Holds the views found in onCreate and the notes URL; the lateinit fields must be set there
 * before notesPlaylist or any download callback runs.
 */
class QANotesActivity : AppCompatActivity() {
    private var download: FloatingActionButton? = null
    /**
     * One shared loading dialog, created on first use by progressDialog() and reused by every
     * later call.
     */
    private var progressDialog: ProgressDialog? = null
    private var mSessionManager: SessionManager? = null
    lateinit var mPaperName: String
    lateinit var mPaperTitle: String
    lateinit var mPaperYear: String
    lateinit var mPaperType: String
    var userData: HashMap<String, String>? = null
    private lateinit var mPdfView: PDFView
    private lateinit var parameter: String
    private var notes_position: Int = 0

    private lateinit var image_rel_lay: RelativeLayout
    private lateinit var feature_webView: WebView
    private lateinit var feature_image: ZoomageView
    /**
     * Request code for the storage permission prompt; it stays 0, and onRequestPermissionsResult
     * matches on the same value.
     */
    private var STORAGE_PERMISSION_CODE: Int = 0
    /**
     * The last dialog shown by startDownloading, kept so the OK button in alertDialog can close it
     * along with its own dialog.
     */
    private var downloadAlert: AlertDialog? = null
    /**
     * Volley queue created on the first MockTestServiceCall and stopped in onDestroy; it is null
     * until then.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notess_playlist)


        mSessionManager = SessionManager(this)
        userData = mSessionManager!!.userDetails
        mPdfView = findViewById(R.id.pdf_view)

        feature_webView = findViewById(R.id.playlist_webView)
        image_rel_lay = findViewById(R.id.image_rel_lay)
        feature_image = findViewById(R.id.myZoomageView)
        download = findViewById(R.id.download)

        // Each extra is required: getStringExtra returns null when it is absent, and the !! then
        // throws before the screen is shown. notesSource is the file URL that every branch below
        // loads and downloads.
        parameter = intent.getStringExtra("notesSource")!!
        mPaperName = intent.getStringExtra("paperName")!!
        mPaperTitle = intent.getStringExtra("title")!!
        mPaperYear = intent.getStringExtra("year")!!
        mPaperType = intent.getStringExtra("type")!!
        Log.e("NOTESSOURCE","======>"+parameter)
        // Runs only after all views and extras are in place, since it reads both.
        notesPlaylist()

    }

    /**
     * Creates the dialog on the first call only, indeterminate and not cancelable, so back or
     * outside taps can't close it; later calls return the same instance.
     */
    private fun progressDialog(): ProgressDialog {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
        }

        return progressDialog!!
    }

    /**
     * Sets the message on the shared dialog and returns it, so a caller can show it in one chain.
     */
    private fun progressDialog(dialogText: String): ProgressDialog {
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }

    private fun notesPlaylist() {
        // Spaces are encoded only to find the extension; the original source is what gets loaded
        val notesUrl = parameter.replace(" ".toRegex(), "%20")
        val extension_position = notesUrl.lastIndexOf(".")
        var extension = notesUrl.substring(extension_position + 1)

        // Shown and dismissed in the same main-thread pass below, so it covers the view setup, not
        // the network loads started here.
        progressDialog("Loading...").show()
        when (extension) {
            "pdf" -> {
                Log.e("FileExtension", "  Activity_After_Feature_Click==> $notesUrl")

                feature_image.visibility = View.GONE
                feature_webView.visibility = View.GONE
                mPdfView.visibility = View.VISIBLE
                // The stream is opened off the main thread, and the PDF view renders it in
                // onPostExecute.
                val task = RetriveInputStream()
                task.execute(parameter)

                // Unlike the image and svg branches, this click shows no notes dialog, so only the
                // download dialog appears and the activity stays open.
                download!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isPermissionGranted()) {
                            MockTestServiceCall()
                            downloadFile(parameter)
                        }
                    }
                })
            }
            "png" -> {
                feature_image.visibility = View.VISIBLE
                feature_webView.visibility = View.GONE

                // centerCrop fills the zoomable view, and the placeholder and error images both
                // fall back to the app background drawable.
                val requestOptions = RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_lc_background)
                        .error(R.drawable.ic_lc_background)
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // It will cache your image after loaded for first time
                        .priority(Priority.HIGH)

                Glide.with(this)
                        .load(parameter)
                        .apply(requestOptions)
                        .into(feature_image)

                // Order matters: downloadFile shows its dialog first and alertDialog then shows on
                // top, so confirming the top dialog closes both and leaves the activity.
                download!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isPermissionGranted()) {
                            MockTestServiceCall()
                            downloadFile(parameter)
                            alertDialog()
                        }}
                    })

            }
            "jpg" -> {
                feature_image!!.visibility = View.VISIBLE
                feature_webView.visibility = View.GONE

                val requestOptions = RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_lc_background)
                        .error(R.drawable.ic_lc_background)
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // It will cache your image after loaded for first time
                        .priority(Priority.HIGH)

                Glide.with(this)
                        .load(parameter)
                        .apply(requestOptions)
                        .into(feature_image!!)

                download!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isPermissionGranted()) {
                            MockTestServiceCall()
                            downloadFile(parameter)
                            alertDialog()
                        }}
                })

            }

            "svg" -> {
                feature_image.visibility = View.GONE
                feature_webView.visibility = View.VISIBLE

                // JavaScript, a wide viewport and pinch zoom with hidden on-screen controls let
                // the svg be scaled inside the WebView.
                feature_webView!!.settings.loadWithOverviewMode = true
                feature_webView!!.settings.loadsImagesAutomatically = true
                feature_webView!!.settings.useWideViewPort = true
                feature_webView!!.settings.javaScriptEnabled = true
                feature_webView!!.settings.setSupportZoom(true)
                feature_webView!!.settings.displayZoomControls = false
                feature_webView!!.settings.builtInZoomControls = true
                feature_webView!!.loadUrl(parameter)
                feature_webView!!.webViewClient = NotesPlaylistWebViewClient()

                download!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isPermissionGranted()) {
                            MockTestServiceCall()
                            downloadFile(parameter)
                            alertDialog()
                        }
                    }
                })
            }
        }
        progressDialog!!.dismiss()
    }

/**
 * Stopping the queue halts Volley's dispatch threads, so no queued update request is sent after
 * the activity is gone.
 */
override fun onDestroy() {
    requestQueue?.stop()
    super.onDestroy()
}

/**
 * Calling finish after super closes this screen; the OK button in the notes dialog also comes
 * through here.
 */
override fun onBackPressed() {
    super.onBackPressed()
    finish()
}

fun downloadFile(path: String) {
    startDownloading(path)
}

/**
 * Returns true only when writing to external storage is allowed now. Otherwise it starts the
 * system prompt and returns false, so the click does nothing more, and the download resumes from
 * onRequestPermissionsResult.
 */
fun isPermissionGranted(): Boolean {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted")
            return true
        } else {
            Log.v("TAG", "Permission is revoked")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_CODE)
            return false
        }
    } else { //permission is automatically granted on sdk<23 upon installation
        Log.v("TAG", "Permission is granted")
        return true
    }

}

/**
 * Only requestCode 0 is handled. On a grant it downloads parameter directly, so the Volley update
 * call and the notes dialog from the click path are not run. An empty grantResults, which a
 * cancelled prompt gives, counts as denied.
 */
override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == STORAGE_PERMISSION_CODE) {
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownloading(parameter)
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }
}

private fun startDownloading(url: String) {

    // Both wifi and mobile data are allowed for the transfer.
    val request = DownloadManager.Request(Uri.parse(url))
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)

    var name = url.lastIndexOf("/") + 1
    var fileName = url.substring(name)
    Log.e("fileName", "=====>$fileName")
    request.setTitle("$fileName")
    request.setDescription("The file is downloading")
    request.allowScanningByMediaScanner()
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    // The file goes to the shared Downloads folder under that name; enqueue hands the transfer to
    // the system service, which shows a notification during and after it.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$fileName")
    val manager: DownloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    manager.enqueue(request)

    val builder = AlertDialog.Builder(this)
    builder.setTitle("StudyApp")
    builder.setMessage("Your Mock Test Paper Stored on this path /storage/emulated/0/Download")
    builder.setPositiveButton("Ok", StartDownloadingListener)

    val alert = builder.create()
    // Kept so the OK button in alertDialog can dismiss this dialog too.
    downloadAlert = alert
    // Show the alert dialog
    alert.show()

}

/**
 * Shown after the dialog from startDownloading; its OK dismisses that one and then goes back,
 * which finishes the activity.
 */
fun alertDialog() {

    val builder = AlertDialog.Builder(this)
    builder.setTitle("StudyApp")
    builder.setMessage("Your Notes Stored on this path /storage/emulated/0/StudyApp Docs/")
    builder.setPositiveButton("Ok",
            DialogInterface.OnClickListener { dialog, which ->
                downloadAlert?.dismiss()
                onBackPressed()
            }

    )

    val alert = builder.create()
    // Show the alert dialog
    alert.show()
}

/**
 * Posts an update request to the mock-test endpoint under ApiUtils.BASE_URL before each download
 * started from a click.
 */
private fun MockTestServiceCall() {
    // One request queue is created on first use and reused on later calls.
    if (requestQueue == null) {
        requestQueue = Volley.newRequestQueue(this)  // this = context
    }
    val queue = requestQueue!!
    val url = ApiUtils.BASE_URL + "courses/student/update_mocktest"
    Log.e("loginUrl", "" + url)

    val jsonRequest = MockTestServiceCallRequest(this, url, Request.Method.DEPRECATED_GET_OR_POST, url, MockTestServiceCallSuccess, MockTestServiceCallError)
    // The initial timeout is 600000 ms, ten minutes, with Volley's default retry count and backoff
    // multiplier.
    jsonRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    queue.add(jsonRequest)

}

/**
 * Fetches the PDF bytes on a background thread and hands the open stream to the main thread for
 * the PDF view.
 */
private inner class RetriveInputStream() : AsyncTask<String, Void, InputStream?>() {

    override fun doInBackground(vararg strings: String): InputStream? {
        var inputStream: InputStream? = null
        try {
            val url = URL(strings[0])
            val urlConnection: URLConnection = url.openConnection()
            val httpURLConnection = urlConnection as HttpURLConnection

            // Only an HTTP 200 yields a stream. Any other status leaves it null, as does an
            // IOException below, and then nothing is shown.
            if (httpURLConnection.responseCode == 200) {
                inputStream = BufferedInputStream(httpURLConnection.inputStream)
            }
        } catch (e: IOException) {
            return null
        }

        return inputStream
    }

    override fun onPostExecute(inputStream: InputStream?) {
        // A null stream returns silently, leaving the PDF view empty with no message.
        if (inputStream == null) {
            return
        }
        // PDFView reads the stream itself while loading.
        mPdfView.fromStream(inputStream).load()
    }

    override fun onProgressUpdate(vararg values: Void) {
    }
}
}
