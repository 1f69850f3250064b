/*
 * Saves and loads files under the app's internal files directory or its external files directory,
 * taking the application context lazily on first use. save builds the target path and creates
 * missing parent directories. Then, on the IO dispatcher, it picks a writer by the runtime type of
 * data: Bitmap, ByteArray, String or InputStream. load picks a reader by the requested type and
 * yields null for other types or on read failure. Each writer and reader closes its stream in
 * finally and turns exceptions into false or null.
 */
package com.fenvetix.zf.front.framework.commons.fileSystem

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述:文件相关操作
 */
object FileSystem {
    /**
     * Resolved on first access, so AppContextUtil.app must be set before any path is computed.
     */
    private val context:Application by lazy {
        AppContextUtil.app
    }
    /**
     * 保存文件到本地文件
     * @param basePath 跟路径
     * @param name 文件名称
     * @param data 需要写入的对象：目前只支持4种；InputStream、String、Bitmap、ByteArray
     * @param bitmapFormat 当数据为bitmap时保存格式
     * @param bitmapQuality 当数据为bitmap时保存质量
     * @param inputContentLength 当数据为InputStream时的长度
     */
    suspend fun save(name: String,
                     data: Any?,
                     basePath: String = getBasePath(true),
                     bitmapFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
                     bitmapQuality: Int = 100,
                     inputContentLength: Long = -1L,
                     inputStreamListener: (progress: Int) -> Unit = {_ ->}
    ):File?{
        // Parent directories are created here, before the IO switch, even if data later turns out
        // to be unsupported.
        val file = getExistsFile("$basePath${File.separator}$name")
        val result = withContext(Dispatchers.IO){
            when(data){
                is Bitmap -> saveBitmap(file, data, bitmapFormat, bitmapQuality)
                is ByteArray -> saveByteArray(file, data)
                is String -> saveByteArray(file, data.toByteArray())
                is InputStream -> saveInputStream(file, data, inputContentLength,inputStreamListener)
                else -> false
            }
        }
        // The file is returned only when the chosen writer reports success; null or unsupported
        // data falls to the else branch and yields null.
        return if(result) file else null
    }

    private suspend fun saveInputStream(
        file: File,
        inputStream: InputStream,
        inputContentLength: Long,
        inputStreamListener: (progress: Int) -> Unit
    ): Boolean{
        val buf = ByteArray(2048)
        var len = -1
       // Opened inside the try, so a failure to open returns false.
       var fos: FileOutputStream? = null
      return  try {
            fos = FileOutputStream(file)
            var sum:Long = 0
            // read returns -1 at end of stream; len holds how many bytes this pass placed in buf.
            while (inputStream.read(buf).also { len = it } !=-1){
                fos.write(buf,0,len)
                sum+=len
                if(inputContentLength > 0){
                     // Percent written, e.g. 1024 of 4096 bytes gives 0.25 * 100 = 25; it is
                     // reported after every chunk and skipped when the length is unknown (the -1
                     // default) or zero.
                     val progress = ((sum * 1.0f / inputContentLength)*100).toInt()
                      inputStreamListener(progress)
                }
            }
            fos.flush()
            return true
        }catch (e: Exception){
            return false
        }finally {
            try {
                // The caller's input stream is closed here too, so it cannot be reused after save.
                inputStream?.close()
                fos?.close()
            } catch (e: Exception) {
            }
        }
    }

    private suspend fun saveByteArray(file: File, byteArray: ByteArray): Boolean{
        var fileOutputStream:FileOutputStream?=null
       return try {
            fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(byteArray)
            return true
        } catch (e: Exception) {
            return false
        } finally {
            try {
                // Flush and close are attempted even after a failed write, and their exceptions
                // are swallowed.
                fileOutputStream?.flush()
                fileOutputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    private suspend fun saveBitmap(file: File, bitmap: Bitmap, bitmapFormat: Bitmap.CompressFormat, bitmapQuality: Int): Boolean{
        var fileOutputStream:FileOutputStream?=null
      return  try {
             fileOutputStream = FileOutputStream(file)
            // The result of compress becomes the save result.
            return bitmap.compress(bitmapFormat, bitmapQuality, fileOutputStream)
        } catch (e: Exception) {
            return false
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {

            }
        }
    }
    /**
     * 加载文件
     * @param basePath 跟路径
     * @param name 文件名称
     */
    inline fun <reified T: Any> load(name: String,basePath: String = getBasePath(true)): T?{
        val realPath = "$basePath${File.separator}$name"
        // Matching is on the exact class of T; any other type returns null without touching the
        // file.
        return when(T::class){
            String::class -> loadString(realPath) as? T
            ByteArray::class -> loadByteArray(realPath) as? T
            Bitmap::class -> loadBitmap(realPath) as? T
            else -> null
        }
    }

    fun loadString(path: String): String?{
        return loadByteArray(path)?.let {
            // Kotlin's String(ByteArray) decodes as UTF-8.
            String(it)
        }
    }

    fun loadByteArray(path: String):ByteArray?{
        var fileInputStream: FileInputStream ?= null
        return try {

         fileInputStream = FileInputStream(path)
            // The buffer is sized from available() and filled by a single read.
            val buffer = ByteArray(fileInputStream.available())
             fileInputStream.read(buffer)
            buffer
        }catch (e: Exception){
            e.printStackTrace()
            null
        }finally {
            try {
                fileInputStream?.close()
            }catch (e: Exception){

            }
        }
    }

    fun loadBitmap(path: String): Bitmap?{
        var fileInputStream: FileInputStream ?= null
        return try {
             fileInputStream = FileInputStream(path)
            // decodeStream returns null for content it cannot decode, and that null is passed
            // straight to the caller.
            BitmapFactory.decodeStream(fileInputStream)
        }catch (e: Exception){
            null
        }finally {
            try {
                fileInputStream?.close()
            }catch (e: Exception){

            }
        }
    }

    fun getBasePath(isCachePath: Boolean = true): String{
        // true selects internal filesDir, which is the default for both save and load.
        return if(isCachePath){
            context.filesDir.absolutePath
        }else{
             // getExternalFilesDir may return null; an empty string is used then.
             context.getExternalFilesDir(null)?.absolutePath ?: ""
        }
    }

    private fun getExistsFile(path: String):File{
        return File(path).apply {
            // Only the parent chain is created; the file itself appears when a writer opens its
            // stream.
            if(!parentFile.exists()){
                parentFile?.mkdirs()
            }
        }
    }
}
