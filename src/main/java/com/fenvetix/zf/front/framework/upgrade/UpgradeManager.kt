/*
 * Checks a remote config service for a newer APK or weex package and carries the update through to
 * install or unzip, reporting each outcome to a callback as an UpgradeResult. Both flows fetch
 * version records through the NetService server named by serviceId, pick one record and compare it
 * with the current versions, stopping early with NO_UPDATE or WEEX_REMOTE. startUpgrade then asks
 * the user in a dialog and downloads, while checkUpgrade hands the record to updateBlock for a
 * later downUpgrade call. Error reasons are written into the shared UpgradeCode.ERROR.msg just
 * before each error result.
 */
package com.fenvetix.zf.front.framework.upgrade

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.fenvetix.zf.front.framework.commons.fileSystem.FileSystem
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import com.fenvetix.zf.front.framework.commons.utils.GsonTools
import com.fenvetix.zf.front.framework.upgrade.bean.UpgradeInfo
import com.fenvetix.zf.front.framework.upgrade.bean.UpgradeResult
import com.fenvetix.zf.front.framework.upgrade.enums.UpgradeCode
import com.fenvetix.zf.front.framework.upgrade.enums.UpgradeType
import com.fenvetix.zf.front.framework.upgrade.service.UpgradeService
import com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog
import com.fenvetix.zf.front.framework.upgrade.ui.dialog.progress.LklProgressDialog
import com.fenvetix.zf.front.framework.upgrade.utils.ApkUtil
import com.fenvetix.zf.front.framework.upgrade.utils.DownloadUtil
import com.fenvetix.zf.front.framework.upgrade.utils.FileUtil
import com.fenvetix.zf.front.framework.upgrade.utils.comparisonVersion
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "UpgradeManager"

class UpgradeManager {

	/**
	 * Every launch runs in NetService's shared coroutine scope, so its lifetime follows that
	 * scope.
	 */
	private val coroutineScope = NetService.INSTANCE.coroutineScope

	private var serviceId = "SUB_SHT_UPDATE"
	/**
	 * Fixed download targets for the dialog flow; downUpgrade takes its own paths instead.
	 */
	private val mApkPath = FileSystem.getBasePath() + "/update/source.apk"
    private val mZipPath = FileSystem.getBasePath() + "/update/source.zip"

	companion object {
		private const val APK_TYPE = "app"

		/**
		 * Lazily created shared instance; calling init on it changes serviceId for all later
		 * calls.
		 */
		val INSTANCE: UpgradeManager by lazy {
			UpgradeManager()
		}

	}

	/**
	 * 调用版本更新必要的初始化
	 *
	 * @param serviceId 在更新使用的 [NetService] 服务ID
	 *
	 */
	fun init(serviceId: String) {
		// This affects only runs started after this call, because each run looks up the server by
		// the current id.
		this.serviceId = serviceId
	}

	/**
	 * 开启更新
	 * 
	 * @param context [FragmentActivity] 作为显示更新对话框的承载体
	 * @param appId 请求参数，应用ID
	 * @param configKey 请求参数，当前应用key
	 * @param appVersion 当前应用的版本号（APK版本号<必须>）
	 * @param weexVersion 当前weex的版本(weex版本号<>)
	 * @param block 以 [UpgradeResult] 作为callback
	 * 
	 */
	fun startUpgrade(context: FragmentActivity, appId: String, configKey: String,
					 appVersion: Int, weexVersion: String,block: (UpgradeResult) -> Unit) {
		// Returns at once; the result reaches block from the coroutine, possibly after the user
		// has interacted with the dialog.
		coroutineScope.launch {
			startUpgradeSuspend(context, appId, configKey, appVersion, weexVersion, block)
		}
	}

    suspend fun startUpgradeSuspend(context: FragmentActivity, appId: String, configKey: String,
									appVersion: Int, weexVersion: String,block: (UpgradeResult) -> Unit){
        try {
			// An unknown service id reports UNINITIALIZED without any network call.
			val networkService = NetService.INSTANCE.getNetServer(serviceId)
				?: return block(UpgradeResult(UpgradeCode.UNINITIALIZED))
			// 首次使用时按默认超时构建 Retrofit
			if (networkService.retrofit == null) {
				networkService.okHttpClientBuilder.connectTimeout(networkService.defaultTimeOut, TimeUnit.MILLISECONDS)
				networkService.retrofitBuilder.client(networkService.okHttpClientBuilder.build())
				networkService.retrofit = networkService.retrofitBuilder.build()
			}
			val retrofit = networkService.retrofit!!

			val service = retrofit.create(UpgradeService::class.java) ?: return block(UpgradeResult(UpgradeCode.UNINITIALIZED))
			// get version
			val result = withContext(Dispatchers.IO) {
				kotlin.runCatching {
					val params = RequestParams()
						.put("appId", appId)
						.put("configType", "00002")
						.put("configKey", configKey)

					service.getUpgradeInfo(params)
				}
			}
			if (result.isFailure) {
				UpgradeCode.ERROR.msg = "网络更新请求失败"
				return block(UpgradeResult(UpgradeCode.ERROR))
			}

			val responseResult = result.getOrThrow()
			Log.d("UpgradeManager","startUpgrade: ${Gson().toJson(responseResult)}")
			// A null payload ends with NO_UPDATE before any parsing.
			if (responseResult.data == null) return block(UpgradeResult(UpgradeCode.NO_UPDATE))
			//版本数据集
			val versionData = GsonTools.getList(responseResult.data,UpgradeInfo::class.java)
			// NO_UPDATE here for a non-success code or an empty version list.
			if (responseResult.code != "000000" || versionData.isEmpty()) return block(UpgradeResult(UpgradeCode.NO_UPDATE))
			// A single record is used as is; with several, the last record whose clientType is
			// "app" wins, otherwise the first. Example: [weex, app, weex, app] picks index 3, and
			// [weex, weex] picks index 0.
			val remoteData = if (versionData.size == 1) {
				versionData[0]
			} else {
				versionData.findLast {
					it != null && it.clientType == APK_TYPE
				}?: versionData[0]
			}
			//判断是否是APK 且版本号大于当前APK版本
			if (remoteData.clientType == APK_TYPE && remoteData.version.toInt() <= appVersion) {
				Log.d("UpgradeManager","startUpgrade: APK无需更新")
				return block(UpgradeResult(UpgradeCode.NO_UPDATE))
			}
			//判断是否是weex 且版本号大于当前weex版本
			if (remoteData.clientType != APK_TYPE && remoteData.version.replace("v","").comparisonVersion(weexVersion) < 1){
				Log.d("UpgradeManager","startUpgrade: WEEX无需更新")
				return block(UpgradeResult(UpgradeCode.NO_UPDATE))
			}
			//判断是否是weex远程调试
			if (remoteData.clientType != APK_TYPE && remoteData.isNative != "0"){
				return block(UpgradeResult(UpgradeCode.SUCCESS,UpgradeType.WEEX_REMOTE,null,remoteData.remoteUrl))
			}
			Log.d("UpgradeManager","startUpgrade: 开始更新")
			// Suspends until the user answers the dialog, then passes on its result.
			block(showUpgrade(context,remoteData))

        } catch (e: Exception) {
            // Any exception thrown above, including one from the dialog flow, is reported as the
            // same network error.
            UpgradeCode.ERROR.msg = "网络更新请求失败"
            block(UpgradeResult(UpgradeCode.ERROR))
        }
    }


	/**
	 * Turns the dialog callbacks into one suspend result. Confirm downloads and resumes with the
	 * download outcome, and cancel resumes with CANCEL. When mustUp parses to 1, the cancel label
	 * is passed as an empty string; a non-numeric mustUp throws before the dialog is built.
	 */
	private suspend fun showUpgrade(context: FragmentActivity,remoteData:UpgradeInfo) : UpgradeResult{
		return suspendCoroutine { suspensions ->
			val dialog = LklAlertDialog.newInstance(
				remoteData.descTitle,
				remoteData.clientDesc,
				if(remoteData.mustUp.toInt() ==1) "" else "暂不升级" ,
				"立即升级",
			).setClick {
				// The progress dialog is dismissed only after resume has been called with the
				// download result.
				onConfirmClick = {
					dismiss()
					val progress = LklProgressDialog.newInstance("开始更新")
					progress.show(context.supportFragmentManager,"")
                    val result = startDownload(remoteData,mApkPath, mZipPath)
					suspensions.resume(result)
					progress.dismiss()
				}
				onOutClick = {

				}
				onCancelClick = {
					dismiss()
					suspensions.resume(UpgradeResult(UpgradeCode.CANCEL))
				}
			}
			// Shown with an empty tag on the activity's fragment manager; the coroutine waits here
			// until a click handler resumes it.
			dialog.show(context.supportFragmentManager,"")
		}
	}

	/**
	 * Reuses or downloads the package, checks it against verifyCode, then installs an APK or
	 * unzips any other type. The result type is APP or ZIP depending on clientType.
	 */
	private suspend fun startDownload(remoteData: UpgradeInfo, path:String, zipPath:String): UpgradeResult {
		val isApk = APK_TYPE == remoteData.clientType
		val type = if (isApk) UpgradeType.APP else UpgradeType.ZIP

		// APK records use path and all other records use zipPath. getFileExists, given
		// packageSize, may return a file to reuse; updateUrl is downloaded to the same path only
		// when it returns null.
		val filePath = if (isApk) path else zipPath
		//文件核验 判断
		val file = FileUtil.getFileExists(
			remoteData.packageSize.toLong(),
			filePath
		) ?: DownloadUtil.startDownload(remoteData.updateUrl,filePath)
		// A null file means failure, and the DownloadResult's msg becomes the error message.
		if(file.file == null) {
			UpgradeCode.ERROR.msg = file.msg
			return UpgradeResult(UpgradeCode.ERROR,type)
		}

		if(FileUtil.checkFile(remoteData.verifyCode,file.file)){
			//解压后的文件目录
			val unZippath = File(filePath).parent + File.separator + remoteData.version
			if (isApk) {
				// Installation starts on the file at filePath, and APK success returns no file.
				ApkUtil.installApk(File(filePath))
				return UpgradeResult(UpgradeCode.SUCCESS,type)
			} else {
				val result = FileUtil.upZipFileIO(
					filePath,
					unZippath
				)
				if (!result) {
					UpgradeCode.ERROR.msg = "解压失败"
					return UpgradeResult(UpgradeCode.ERROR,type)
				}
				// After a successful unzip, deleteAllFileIO runs on the update folder with the
				// version name.
				FileUtil.deleteAllFileIO(File(filePath).parentFile, remoteData.version)
			}
			// Reached only from the zip branch; the result carries the unzipped folder.
			return UpgradeResult(UpgradeCode.SUCCESS,type,File(unZippath))
		}else{
			UpgradeCode.ERROR.msg = "文件校验不合法"
			return UpgradeResult(UpgradeCode.ERROR,type)
		}
	}


	/**
	 * Runs the same checks as startUpgradeSuspend without a dialog: a newer record goes to
	 * updateBlock, and the caller then starts the download with downUpgrade. A missing server or
	 * service returns without calling either callback. The request runs in the scope's own
	 * context, and failures are caught below.
	 */
	fun checkUpgrade(context: FragmentActivity, appId: String, configKey: String,
					 appVersion: Int, weexVersion: String,updateBlock: (UpgradeInfo) -> Unit,
					 block: (UpgradeResult) -> Unit,){
		coroutineScope.launch {
            try {
                val networkService = NetService.INSTANCE.getNetServer(serviceId) ?: return@launch
				// 首次使用时按默认超时构建 Retrofit
				if (networkService.retrofit == null) {
					networkService.okHttpClientBuilder.connectTimeout(networkService.defaultTimeOut, TimeUnit.MILLISECONDS)
					networkService.retrofitBuilder.client(networkService.okHttpClientBuilder.build())
					networkService.retrofit = networkService.retrofitBuilder.build()
				}
				val retrofit = networkService.retrofit!!

				val service = retrofit.create(UpgradeService::class.java) ?: return@launch
				// get version
				val params = RequestParams()
					.put("appId", appId)
					.put("configType", "00002")
					.put("configKey", configKey)

				val responseResult = service.getUpgradeInfo(params)

				Log.d("UpgradeManager", "startUpgrade: ${Gson().toJson(responseResult)}")
				if (responseResult.data == null) return@launch block(UpgradeResult(UpgradeCode.NO_UPDATE))
				//版本数据集
				val versionData = GsonTools.getList(responseResult.data, UpgradeInfo::class.java)
				// Unlike startUpgradeSuspend, a non-success code ends here only when the raw data
				// is also empty; for example, code "999999" with a non-empty list still goes on.
				if ((responseResult.code != "000000" && responseResult.data!!.isEmpty()) || versionData.isEmpty()) return@launch block(
					UpgradeResult(
						UpgradeCode.NO_UPDATE
					)
				)
				val remoteData = if (versionData.size == 1) {
					versionData[0]
				} else {
					versionData.findLast {
						it != null && it.clientType == APK_TYPE
					} ?: versionData[0]
				}
				//判断是否是APK 且版本号大于当前APK版本
				if (remoteData.clientType == APK_TYPE && remoteData.version.toInt() <= appVersion) {
					Log.d("UpgradeManager", "startUpgrade: APK无需更新")
					return@launch block(UpgradeResult(UpgradeCode.NO_UPDATE))
				}
				//判断是否是weex 且版本号大于当前weex版本
				if (remoteData.clientType != APK_TYPE && remoteData.version.replace("v", "").comparisonVersion(
						weexVersion
					) < 1
				) {
					Log.d("UpgradeManager", "startUpgrade: WEEX无需更新")
					return@launch block(UpgradeResult(UpgradeCode.NO_UPDATE))
				}
				//判断是否是weex远程调试
				if (remoteData.clientType != APK_TYPE && remoteData.isNative != "0") {
					return@launch block(
						UpgradeResult(
							UpgradeCode.SUCCESS,
							UpgradeType.WEEX_REMOTE,
							null,
							remoteData.remoteUrl
						)
					)
				}
				Log.d("UpgradeManager", "startUpgrade: 开始更新")
				// block is not called on this path; the outcome reaches it only through a later
				// downUpgrade.
				updateBlock(remoteData)

            } catch (e: Exception) {
                UpgradeCode.ERROR.msg = "网络更新请求失败"
                block(UpgradeResult(UpgradeCode.ERROR))
            }
        }


	}

	/**
	 * Runs startDownload with caller-chosen paths and no dialog, then passes the result to block.
	 */
	fun downUpgrade(upgradeInfo: UpgradeInfo,apkPath: String,zipPath: String,block: (UpgradeResult) -> Unit){
		coroutineScope.launch {
			block(startDownload(upgradeInfo,apkPath, zipPath))
		}
	}
}
