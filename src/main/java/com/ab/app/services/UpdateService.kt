/*
 * Compares the server's latest app version with the installed build, downloads a newer APK into
 * the cache directory on a background scope and hands it to the system package installer.
 * checkForUpdates yields the AppVersion that downloadAndInstallUpdate takes, and cancelDownload
 * stops the job started by the latest download call.
 */
package com.ab.app.services

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.ab.app.BuildConfig
import com.ab.app.dataClass.AppVersion
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.utils.SSLHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File

/**
 * Verifica se há versão nova do app no servidor, baixa o APK e abre o instalador
 */
class UpdateService(private val context: Context) {

    private val apiService = ABApiService(context)
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later downloads can still
     * be launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var downloadJob: Job? = null

    /**
     * Devolve a versão do servidor quando ela é mais nova que a instalada
     */
    suspend fun checkForUpdates(): AppVersion? {
        val latest = apiService.apiService.getLatestVersion()
        // Only a strictly higher code counts: server 42 over installed 41 returns the version,
        // while an equal 41 returns null.
        return if (latest.versionCode > BuildConfig.VERSION_CODE) latest else null
    }

    fun downloadAndInstallUpdate(version: AppVersion) {
        downloadJob = scope.launch {
            try {
                val file = File(context.cacheDir, "update_${version.versionCode}.apk")
                val request = Request.Builder().url(version.downloadUrl).build()
                // execute() blocks, which is why this runs on the IO dispatcher, and use closes
                // the response even when an exception is thrown.
                SSLHelper.createSecureOkHttpClient().build().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw Exception("HTTP ${response.code}")
                    file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
                // startActivity is called back on the main thread.
                withContext(Dispatchers.Main) { installUpdate(file) }
            } catch (e: Exception) {
                ToastManager.showError("Erro ao baixar atualização: ${e.message}")
            }
        }
    }

    private fun installUpdate(file: File) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK is needed because the context may not be an Activity, and the read grant
            // lets the installer open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun cancelDownload() {
        downloadJob?.cancel()
    }
}
