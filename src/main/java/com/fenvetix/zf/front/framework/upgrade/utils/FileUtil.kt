/*
 * Handles files for an upgrade flow: it reuses a finished download, checks a file's MD5 against a
 * value taken from an RSA-decrypted verify code, extracts zip archives and clears directories.
 * Files that fail the length or digest check are deleted, so the next attempt downloads again. The
 * suspend variants only move the blocking methods onto Dispatchers.IO. Extraction stops at entry
 * names containing "../" and uses getRealFileName to create each file entry's parent directories.
 */
package com.fenvetix.zf.front.framework.upgrade.utils

import android.util.Base64
import android.util.Log
import com.fenvetix.zf.front.framework.commons.utils.HexUtil
import com.fenvetix.zf.front.framework.commons.utils.RsaUtil
import com.fenvetix.zf.front.framework.upgrade.bean.DownloadResult
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileUtil {


    /**
     * Returns a DownloadResult only when the file exists and its size equals the expected length;
     * for example, expecting 2048 bytes and finding 1000 deletes the partial file and returns null
     * so the caller downloads it again.
     */
    fun getFileExists(length: Long, path: String): DownloadResult? {
        val file = File(path)
        return try {
            if (file.exists() && file.length() == length) {
                DownloadResult(file, "已存在")
            } else {
                if (file.exists()) {
                    file.delete()
                }
                null
            }
        } catch (ex: java.lang.Exception) {
            // Any exception while checking is treated like a mismatch: the file is deleted and
            // null is returned.
            ex.printStackTrace()
            if (file.exists()) {
                file.delete()
            }
            null
        }
    }


    /**
     * 校验下载文件的合法性
     */
    fun checkFile(
        verifyCode: String,
        file: File,
    ): Boolean {
        try {
            // The verify code is Base64 without line wraps; RsaUtil decrypts it with the embedded
            // public key, and a null result means the code is rejected.
            var vCodeByte = Base64.decode(verifyCode, Base64.NO_WRAP)
            val key =
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8QPqXFTkB50s5R3OR+P8/Fol35UzWPPBrqxaCKZ3xopqUP9erBPxiRMMuEQmzYW+mkWrFbbsfbOpIzoIU7vSzHpSCudf0q/E6nrtxFpFdtkqEqWMjUS+JCT3zFD5OrgWCItJ/sj75p14RO57tRdYQ6VAB1bd0Ah5SB9KRkrhKLwIDAQAB"
            vCodeByte = RsaUtil.decryptByPublicKeyString(vCodeByte, key)
            if (vCodeByte == null) return false

            var inputSteam: FileInputStream? = null;
            // This buffer holds 10 MiB read chunks; after hashing it is replaced by the MD5
            // digest.
            var _fileCode = ByteArray(1024 * 1024 * 10)
            try {
                inputSteam = FileInputStream(file)
                val instancre = MessageDigest.getInstance("MD5")
                // Reads until read returns a value of zero or less, which is -1 at the end of the
                // stream, feeding each chunk into the digest.
                var len1 = inputSteam.read(_fileCode)
                while (len1 > 0) {
                    instancre.update(_fileCode, 0, len1)
                    len1 = inputSteam.read(_fileCode)
                }
                _fileCode = instancre.digest()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                Log.e("TAG", "安装包校验错误", ex)
            } finally {
                inputSteam?.close()
            }
            // The decrypted bytes are read as UTF-8 text and must equal HexUtil's hex string of
            // the digest exactly; a plain string comparison means letter case matters too.
            val verFileCode = String(vCodeByte, Charsets.UTF_8)
            if (vCodeByte.isEmpty() || _fileCode.isEmpty() || verFileCode != HexUtil.bytesToHexString(
                    _fileCode
                )
            ) {
                // On a mismatch the file is deleted, so a later getFileExists call will not reuse
                // it.
                if (file.exists()) {
                    file.delete()
                }
                return false
            }
            return true
        } catch (ex: java.lang.Exception) {
            // Failures in decoding or decrypting return false and leave the file in place.
            ex.printStackTrace()
            Log.e("TAG", "安装包校验错误", ex)
        }
        return false
    }

    /**
     * 解压zip文件
     *
     * @param zipFile    压缩包路径
     * @param folderPath 解压路径
     */
    suspend fun upZipFileIO(zipFile: String, folderPath: String): Boolean = withContext(Dispatchers.IO) {
        // Runs the blocking extraction on the IO dispatcher so a coroutine caller is not blocked.
        return@withContext upZipFile(zipFile, folderPath)
    }

    /**
     * Returns false at the first failing entry and closes the archive on every exit path; entries
     * already extracted stay on disk.
     */
    fun upZipFile(zipFile: String?, folderPath: String): Boolean {
        var zfile: ZipFile? = null
        try {
            zfile = ZipFile(zipFile)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        val zList = zfile.entries()
        var ze: ZipEntry? = null
        val buf = ByteArray(1024)
        while (zList.hasMoreElements()) {
            // Directory entries are made with mkdir, which creates one level only; parents of file
            // entries are created by getRealFileName.
            ze = zList.nextElement() as ZipEntry
            if (ze.isDirectory) {
                var name = ze.name
                if (name.contains("../")) {
                    runCatching { zfile.close() }
                    return false
                }
                name = folderPath + File.separator + ze.name
                name.trim { it <= ' ' }
                val f = File(name)
                f.mkdir()
                continue
            }
            var name = ze.name
            // 拒绝跳出解压目录的文件条目
            if (name.replace("\\", "/").contains("../")) {
                runCatching { zfile.close() }
                return false
            }
            // Builds the output File under folderPath from the entry name, creating any missing
            // parent directories.
            val f = getRealFileName(folderPath, name)
            val os = try {
                BufferedOutputStream(FileOutputStream(f))
            } catch (e: FileNotFoundException) {
                runCatching { zfile.close() }
                return false
            }
            val ins = try {
                BufferedInputStream(zfile.getInputStream(ze))
            } catch (e: IOException) {
                runCatching { os.close() }
                runCatching { zfile.close() }
                return false
            }
            var readLen = 0
            try {
                // Copies the entry in 1024-byte chunks until read returns -1.
                while (ins.read(buf, 0, 1024).also { readLen = it } != -1) {
                    os.write(buf, 0, readLen)
                }
            } catch (e: IOException) {
                runCatching { ins.close() }
                runCatching { os.close() }
                runCatching { zfile.close() }
                return false
            }
            try {
                ins.close()
                os.close()
            } catch (e: IOException) {
                runCatching { os.close() }
                runCatching { zfile.close() }
                return false
            }
        }
        try {
            zfile.close()
        } catch (e: IOException) {
            return false
        }
        // Reached only after every entry is copied and the archive closes cleanly.
        return true
    }

    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     *
     * @param baseDir     指定根目录
     * @param absFileName 相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    private fun getRealFileName(baseDir: String, absFileName: String): File {
        // For example, baseDir "/x" and name "a\b/c.txt" give segments a, b and c.txt: "/x/a/b" is
        // created and "/x/a/b/c.txt" is returned.
        val fileName = absFileName.replace("\\", "/")
        val dirs = fileName.split("/").toTypedArray()
        var ret = File(baseDir)
        var substr: String? = null
        if (dirs.size > 1) {
            for (i in 0 until dirs.size - 1) {
                substr = dirs[i]
                ret = File(ret, substr)
            }
            if (!ret.exists()) ret.mkdirs()
            substr = dirs[dirs.size - 1]
            ret = File(ret, substr)
        } else {
            ret = File(ret, fileName)
        }
        return ret
    }

    //使用协程
    suspend fun deleteAllFileIO(file: File, outName: String? = null) {
        withContext(Dispatchers.IO) {

            deleteAllFile(file, outName)
        }
    }

    /**
     * Deletes the contents of file but not file itself. Only direct children named outName are
     * kept, because the recursive call passes no outName.
     */
    fun deleteAllFile(file: File, outName: String? = null) {
        val arrayOfFile = file.listFiles()
        for (f in arrayOfFile) {
            if (f.name != outName) {
                // Subdirectories are emptied first because File.delete removes only empty
                // directories.
                if (f.isDirectory) {
                    deleteAllFile(f)
                }
                f.delete()
            }
        }
    }


}
