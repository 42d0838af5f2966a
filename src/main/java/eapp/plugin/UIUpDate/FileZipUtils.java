/*
 * Keeps a web bundle under the app's private data directory up to date and picks the page to load.
 * loadUrl sets the shared base directory and prefers the bundle installed in app_test, falling
 * back to the given URL or to a bundle shipped in assets. checkNewVersion sends the installed
 * versionCode to the server. When the reply reports an update and autoDown is set, a worker thread
 * calls download, which saves the archive and hands it to unZip. unZip extracts into
 * app_test_temp, then fileCopy swaps that into app_test and calls RefreshPage.refresh. loadUrl
 * must run first, since every later path builds on privateFilePage.
 */
package eapp.plugin.UIUpDate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.elnodex.eapp.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileZipUtils {
    /** 未设置 getServerUrl 时使用的更新服务器 */
    public static final String DEFAULT_SERVER_URL = "https://server.example/eapp/baseService/";
    /**
     * Size of the buffer unZip streams each entry through; the RefreshPage constructor sets it to
     * 512 bytes.
     */
    private int bufSize;
    private byte[] buf;
    /**
     * readBytes, zipIn and zipEntry are fields reassigned on every unZip call, so their values
     * only mean something inside that call.
     */
    private int readBytes;
    private ZipInputStream zipIn;
    private ZipEntry zipEntry;
    /**
     * isPermissionGranted checks these together, and checkPermission requests them together.
     */
    private static final String[] permission = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.INTERNET"
    };
    /**
     * Base directory for app_test, app_test_temp and wwwtest.zip; only loadUrl assigns it.
     */
    private String privateFilePage;
    private RefreshPage mRefreshPage;
    private Activity mActivity;
    public String loadUrl (String url) {
        // Drops the last six characters of the files directory path, so a path ending in "/files"
        // yields its parent, the app's data directory.
        privateFilePage = mActivity.getFilesDir().getPath().substring(0,mActivity.getFilesDir().getPath().length()-6);
        File f= new File(privateFilePage + "/app_test");
        String path=null;
        // The installed bundle is used only if app_test exists and the file named by "path" in
        // app_Eapp/.eapp.json exists; otherwise control falls through to the caller's URL.
        if (f.exists()){
            File f1= new File(privateFilePage+ "/app_test" + "/app_Eapp/"+".eapp.json");
            if (f1.exists()) {
                path = readLocalJson(privateFilePage+ "/app_test" + "/app_Eapp/"+".eapp.json");
                // An empty read from a missing or unreadable file is parsed as "{}", so path
                // becomes null instead of the parse failing.
                path = JSONObject.parseObject(path.isEmpty() ? "{}" : path).getString("path");
                Log.i("loadUrl", "loadUrl: "+path);
            }
            File f2= new File(privateFilePage+ "/app_test" + "/app_Eapp/"+path);
            if (f2.exists()) return "file://"+privateFilePage + "/app_test" + "/app_Eapp/"+path;

        }
        // A non-empty url wins over any bundle in assets; only a null or empty url falls back to
        // haveFile.
        if(url==null||url.isEmpty()) return haveFile();
        return url;
    }
    public void checkNewVersion (String url, String type, boolean autoDown) {
        String curVersion = null;
        // Relies on privateFilePage from an earlier loadUrl call.
        String  path = privateFilePage + "/app_test";
        File f = new File(path);
        // The installed bundle's version takes precedence; the assets copy is read only when
        // app_test is absent.
        if (f.exists()){
            File f1 = new File(path + "/app_Eapp/"+".eapp.json");
            if (f1.exists()) {
                curVersion = readLocalJson(path + "/app_Eapp/"+".eapp.json");
                curVersion = JSONObject.parseObject(curVersion.isEmpty() ? "{}" : curVersion).getString("versionCode");
                Log.i("checkNewVersion", "checkNewVersion: "+curVersion);
            }
        } else {
            AssetManager assetMgr = mActivity.getAssets();
            try {
                String[] list = assetMgr.list("");//默认第一层目录
                for(String name : list)  {
                    if (name.equals("app_Eapp"))  {//判断第一层目录是否有对应的文件夹
                        String version = readLocalAssetsJson("app_Eapp/"+".eapp.json");
                        curVersion = JSONObject.parseObject(version.isEmpty() ? "{}" : version).getString("versionCode");
                        Log.i("checkNewVersion", "checkNewVersion: "+curVersion);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When no version is found, curVersion stays null and is sent as the text "null"; type is
        // normalized to "" so the query never carries "type=null".
        if (type == null) {
            type = "";
        }
        // The check is enqueued, so this method returns at once and the reply is handled on an
        // OkHttp worker thread.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(15,TimeUnit.SECONDS)
                .build();
        //创建GET请求Request
        Request request = new Request.Builder().url(url+"?curVersionCode="+curVersion+"&type="+type).get().build();
        //创建call
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", "onFailure: ",e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("onSuccess", "onSuccess: "+response);
                String body = response.body().string();
                JSONObject jsonObject = JSONObject.parseObject(body);
                // A null parse result counts as no update, so nothing is downloaded.
                if (jsonObject != null && jsonObject.getBooleanValue("hasUpdate")) {
                    // 创建一个新的线程来处理请求和下载任务
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // download makes a blocking network call, which is why it runs on this
                            // separate thread.
                            if(autoDown) {
                                // The base server URL comes from the stored "getServerUrl"
                                // preference or DEFAULT_SERVER_URL; the archive name and type come
                                // from the reply's packagedownname and type fields.
                                String serverUrl = SharedPreferencesHelper.getString(mActivity,"getServerUrl",DEFAULT_SERVER_URL) + "app_base/downFile.do";
                                String download = serverUrl+"?path="+jsonObject.getString("packagedownname")+"&type="+jsonObject.getString("type");
                                download(download);
                            }
                        }
                    }).start();
                }
            }
        });
    }
    /**
     * The activity supplies storage paths, assets and permission checks; refreshPage is notified
     * after a bundle is installed.
     */
    public FileZipUtils(RefreshPage refreshPage, Activity activity) {
        this(512);
        mRefreshPage = refreshPage;
        mActivity = activity;
    }
    public FileZipUtils(int bufSize) {
        this.bufSize = bufSize;
        this.buf = new byte[bufSize];
    }

    /**
     * 解压文件总方法
     *
     * @param zipFilePath 压缩包路径
     * @param activity    Activity
     * @param fileName    在 privateFile(app内部) 的文件夹名
     */
    public void unZip(String zipFilePath, Activity activity, String fileName) {
        // Becomes true once at least one entry has been written or created; any exception resets
        // it, so a partial extraction is never installed.
        boolean unzipped = false;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            File fileDir = new File(privateFilePage + "/" + fileName);
            if (!fileDir.exists()) fileDir.mkdirs();
            // fileName is expected with a leading slash, e.g. "/app_test_temp", which joins to
            // "<data dir>/app_test_temp"; the canonical form lets isInsideDir compare resolved
            // paths.
            String targetDir = new File(privateFilePage + fileName).getCanonicalPath();
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                File file = new File(privateFilePage + fileName + "/" + zipEntry.getName());
                // Entries whose resolved path leaves the target directory, such as "../x", are
                // skipped without writing and do not count toward unzipped.
                if (!isInsideDir(file, targetDir)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    File parent = file.getParentFile();
                    if (!parent.exists())
                        parent.mkdirs();
                    // 写完或出错都关闭文件输出流
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry.
                        while ((readBytes = zipIn.read(buf)) > 0) {
                            out.write(buf, 0, readBytes);
                        }
                    }
                } else {
                    file.mkdirs();
                }
                zipIn.closeEntry();
                unzipped = true;
            }
        } catch (Exception e) {
            unzipped = false;
            e.printStackTrace();
        } finally {
            try {
                if (zipIn != null) zipIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 删除压缩包
        File zipFile = new File(zipFilePath);
        // The downloaded archive is deleted whether or not extraction succeeded.
        zipFile.delete();
        // 复制；压缩包损坏或为空时保留已安装的内容，只删除临时文件夹
        if (unzipped) fileCopy(privateFilePage);
        else deleteFile(new File(privateFilePage + fileName));
    }

    private boolean isInsideDir(File file, String dirPath) throws IOException {
        String filePath = file.getCanonicalPath();
        // The separator check stops a sibling such as "<dir>2/file" from matching "<dir>" by
        // prefix alone.
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 检查权限
     *
     * @param activity
     */
    public boolean checkPermission(Activity activity) {
        // Returns true at once when every permission is granted; otherwise it starts the system
        // request with code 0 and returns false, since the answer arrives later through the
        // activity.
        if (isPermissionGranted(activity))
            return true;
        ActivityCompat.requestPermissions(activity, permission, 0);
        return false;
    }

    /**
     * 权限是否获取
     *
     * @param activity Activity
     * @return true 所有权限获取完成；false 没有获取完成
     */
    public boolean isPermissionGranted(Activity activity) {
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not granted.
                return false;
            }
        }
        return true;
    }

    // 复制文件
    public void fileCopy(String fileurl) {
        // fileurl is the data directory; the staging folder app_test_temp replaces app_test as a
        // whole.
        File oldFile = new File(fileurl + "/app_test_temp");
        File newFile = new File(fileurl + "/app_test");
        // 判断目标文件夹是否存在，如果存在，则删除
        if (newFile.exists()) {
            // 递归删除目标文件夹中的内容
            deleteFile(newFile);
        }
        // 将临时文件夹重命名为目标文件夹
        oldFile.renameTo(newFile);
        // refresh runs after the rename, so the host can reload from the new app_test; the delete
        // that follows only has work when the rename failed and app_test_temp is still there.
        mRefreshPage.refresh();
        // 递归删除临时文件夹中的内容
        deleteFile(oldFile);
    }

    // 递归删除文件夹中的内容
    private void deleteFile(File file) {
        // 判断文件是否存在
        if (file != null && file.exists() && file.isDirectory()) {
            // Files are deleted directly and subdirectories recursively, so the directory is empty
            // before its own delete; a non-directory argument is ignored.
            for (File childFile : file.listFiles()) {
                // 判断是文件还是文件夹
                if (childFile.isFile()) {
                    // 删除文件
                    childFile.delete();
                } else if (childFile.isDirectory()) {
                    // 递归调用删除文件夹中的内容
                    deleteFile(childFile);
                }
            }
            // 删除空文件夹本身
            file.delete();
        }
    }
    public interface RefreshPage {void refresh();}
    private void download(String url) {
        // Runs a blocking request, so it must not be called on the Android main thread;
        // checkNewVersion calls it from its own thread.
        try {
            // 创建OkHttpClient实例
            OkHttpClient client = new OkHttpClient();
            // 创建请求对象
            Request request = new Request.Builder().url(url).build();
            // 执行请求
            Response response = client.newCall(request).execute();
            // 错误状态的响应体不是压缩包
            if (!response.isSuccessful()) {
                // Non-2xx responses are closed and dropped, so nothing is written or extracted.
                response.close();
                return;
            }
            // 检查写入权限
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
            // 将内容写入文件
            File file = new File(privateFilePage + "/wwwtest.zip");
            // The body is copied in 1 KB chunks from offset 0 into wwwtest.zip, and both streams
            // close before extraction starts.
            try (InputStream ipStream = response.body().byteStream();
                 RandomAccessFile oSavedFile = new RandomAccessFile(file, "rw")) {
                oSavedFile.seek(0);
                int len;
                byte[] b = new byte[1024];
                while ((len = ipStream.read(b)) != -1) {
                    oSavedFile.write(b, 0, len);
                }
            }
            // 解压ZIP文件
            unZip(privateFilePage + "/wwwtest.zip", mActivity, "/app_test_temp");
        } catch (IOException e) {
            // A network or file error here ends the update before unZip, so the installed app_test
            // is left as it was.
            e.printStackTrace();
        }
    }
    /**
     * Picks the start page from assets: the blank page by default, or the entry page named by
     * "path" in app_Eapp/.eapp.json when app_Eapp is at the assets root.
     */
    private String haveFile () {
        // 默认空白页
        String firstPage = "file:///android_asset/emptyTihtml.html";
        AssetManager assetMgr = mActivity.getAssets();
        try {
            String[] list = assetMgr.list("");//默认第一层目录
            //json文件
            for(String name : list)  {
                if (name.equals("app_Eapp"))  {//判断第一层目录是否有对应的文件夹
                    String version = readLocalAssetsJson("app_Eapp/"+".eapp.json");
                    version = JSONObject.parseObject(version.isEmpty() ? "{}" : version).getString("path");
                    firstPage = "file:///android_asset/app_Eapp/"+version;
                    Log.i("loadUrl", "loadUrl: "+firstPage);
                }
            }
        } catch (IOException e) {
            // 处理异常
            e.printStackTrace();
        }
        return firstPage;
    }
    /**
     * Joins lines without newlines, which does not affect JSON parsing; returns "" when the file
     * cannot be read, and callers turn "" into "{}".
     */
    private String readLocalJson(String path) {
        String content="";
        try (InputStream inputStream = new FileInputStream(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null){
                content+=line;
            }
        }catch (Exception e){
            Log.e("readLocalJson", "readLocalJson: ",e);
        }
        return content;
    }
    /**
     * Works like readLocalJson, but opens the path through the activity's AssetManager.
     */
    private String readLocalAssetsJson(String path) {
        String content="";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mActivity.getAssets().open(path)))) {
            String line;
            while ((line = reader.readLine()) != null){
                content+=line;
            }
        }catch (Exception e){
            Log.e("readLocalJson", "readLocalJson: ",e);
        }
        Log.i("readLocalAssetsJson", "readLocalAssetsJson: "+content);
        return content;
    }
}
