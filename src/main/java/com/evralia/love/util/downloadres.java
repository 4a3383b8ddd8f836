/*
 * Downloads animoji bundles as zip archives, unpacks each one under the bundle path, and records
 * the local files in the ObjectBox store. downloadAnimojis walks the given entities on an RxJava
 * io thread and looks each one up by bundle name in the store. If the stored record has no local
 * bundle path it runs download, which fetches the zip, unzips it, reads the bundle JSON and saves
 * an updated record. Otherwise it posts a mojichangedEvent at once, and a successful download also
 * posts one. The store box and the HTTP client are static and shared by every call.
 */
package com.evralia.love.util;

import com.google.gson.Gson;
import com.evralia.love.basis.ObjectBox;
import com.evralia.love.entity.AnimojiEntity;
import com.evralia.love.entity.AnimojiEntity_;
import com.evralia.love.entity.LivemojiCategoryEntity;
import com.evralia.love.net.DoService;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.Retrofit;

public class downloadres {
    /**
     * Holds the subscriptions made by downloadAnimojis.
     */
    private static CompositeDisposable compositeDisposable=new CompositeDisposable();
    private static ExecutorService executorService;
    private static Scheduler scheduler;
    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        executorService = Executors.newFixedThreadPool(availableProcessors * 6 + 1);
        scheduler = Schedulers.from(executorService);
    }

    private Box<LivemojiCategoryEntity> categoryEntityBox;
    private static Box<AnimojiEntity> animojiBox;

    static {
        // Opened when the class first loads, so the ObjectBox store must already be set up by
        // then.
        animojiBox = ObjectBox.getBoxStore().boxFor(AnimojiEntity.class);
    }
    /**
     * One client with 30-second timeouts, shared by every Retrofit instance built in download.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)//失败重试
            .connectTimeout(30, TimeUnit.SECONDS)//连接超时
            .readTimeout(30, TimeUnit.SECONDS)//读取超时
            .writeTimeout(30, TimeUnit.SECONDS)//写入超时
            .build();

    /**
     * Only instances get the category box; the static download path does not touch it.
     */
    public downloadres() {
        this.categoryEntityBox = ObjectBox.getBoxStore().boxFor(LivemojiCategoryEntity.class);
    }

    /**
     * Returns the zip path once the archive is fully written, or null if it is missing, empty or
     * shorter than the announced length.
     */
    private static String download(AnimojiEntity bundleEntity) {
        //新建一个Retrofit请求
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://storage.googleapis.com/")
                .build();
        //得到接口方法请求对象
        DoService animojiService = retrofit.create(DoService.class);
        //传入下载路径，调用该类下面的方法，返回Call对象
        String bundleURl = bundleEntity.getBundleURl();
        // The zip is named after the last URL segment and kept in a download folder: a URL ending
        // in "/cat.zip" gives bundlePath + "download/cat.zip".
        String zipFileName = Constants.getInstance().getBundlePath() +"download/"+ bundleURl.substring(bundleURl.lastIndexOf("/") + 1);
        // Extraction goes to bundlePath + bundleName + "/"; the trailing slash matters because
        // unzipFile appends entry names to it directly.
        String bundleSavePath = Constants.getInstance().getBundlePath() + bundleEntity.getBundleName()+"/";
        long contentlength = 0;
        try {
            // execute blocks the calling thread, which here is the io thread from
            // downloadAnimojis.
            Response<ResponseBody> response = animojiService.downloadFileWithDynamicUrlAsync(bundleURl).execute();
            if (response.isSuccessful()){
                ResponseBody responseBody=response.body();

                // OkHttp reports -1 when the length is unknown, and then the size check below
                // always passes.
                contentlength = responseBody.contentLength();  //获取文件大小
                InputStream responseInputStream = responseBody.byteStream();

                //开始下载
                byte[] buf = new byte[1024];
                int len = 0;
                File file = new File(zipFileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // The finally block closes both streams even if copying throws; the outer catch
                // then deletes the partial file.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    while ((len = responseInputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);  //不断写入文件
                    }
                    fos.flush();
                } finally {
                    responseBody.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            File file = new File(zipFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        File zipFile = new File(zipFileName);
        // Also covers a request that failed before anything was written.
        if(!zipFile.exists()||zipFile.length()==0){
            return null;
        }
        // Fewer bytes on disk than the server announced means a cut-off download, so the zip is
        // removed.
        if(contentlength>zipFile.length()){
            zipFile.delete();
            return null;
        }
        String outDir=unzipFile(zipFileName,bundleSavePath);
        if(outDir!=null){
            String bundleName = bundleEntity.getBundleName();
            String jsonpath = outDir+"/"+bundleName+".json";
            parseJson(new File(jsonpath));
            // A new record with the same id replaces the stored one on put, keeping the remote
            // fields and adding paths such as outDir + "/cat.json" and outDir + "/cat.bundle".
            AnimojiEntity animojiEntity = new AnimojiEntity();
            animojiEntity.setId(bundleEntity.getId());
            animojiEntity.setBundleName(bundleEntity.getBundleName());
            animojiEntity.setIcon(bundleEntity.getIcon());
            animojiEntity.setBundleURl(bundleEntity.getBundleURl());
            animojiEntity.setJsonPath(outDir +"/"+ bundleName +".json");
            animojiEntity.setLocalBundlePath(outDir +"/"+ bundleName +".bundle");
            animojiEntity.setLockType(bundleEntity.getLockType());
            animojiEntity.setVisible(bundleEntity.isVisible());
            animojiEntity.setSort(bundleEntity.getSort());
            animojiEntity.setCreateAt(bundleEntity.getCreateAt());
            animojiEntity.setUpdateAt(bundleEntity.getUpdateAt());
            animojiEntity.setMultiFace(true);
            animojiEntity.setCategoryId(bundleEntity.getCategoryId());
            animojiEntity.setHasBeauty(false);
            animojiEntity.setType(bundleEntity.getType());
            animojiBox.put(animojiEntity);
        }
        // A non-null result only means the zip was written; if extraction returned null, no record
        // is saved.
        return zipFileName;
    }



    /**
     * Entities run one at a time, because each download happens inside map. If apply throws, for
     * example because findFirst found no record, the stream ends, the rest of the list is skipped,
     * and the error consumer only prints the exception.
     */
    public static void downloadAnimojis(List<AnimojiEntity> bundleEntities ) {
        Disposable disposable = Observable.fromIterable(bundleEntities
        ).map(new Function<AnimojiEntity, Object>() {
            @Override
            public Object apply(@NonNull AnimojiEntity livemojiEntity) throws Exception {
                // From here on the stored record, not the passed one, decides whether to download.
                final AnimojiEntity animojiEntity = animojiBox.query().equal(AnimojiEntity_.bundleName, livemojiEntity.getBundleName()).build().findFirst();
                if(animojiEntity.getLocalBundlePath()==null) {
                    downloadres.downloadAsync(animojiEntity);
                }else {
                    EventBus.getDefault().post(new mojichangedEvent(animojiEntity.getBundleName()));
                }

                return animojiEntity;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        compositeDisposable.add(disposable);
    }


    /**
     * Runs on the caller's thread and posts the change event only when download returns a path.
     */
    private static void downloadAsync(final AnimojiEntity animoji) {
        String down = download(animoji);
        if(down!=null){
            EventBus.getDefault().post(new mojichangedEvent(animoji.getBundleName()));
        }
    }

    /**
     * Returns null when the file is missing, empty or cannot be read. It reads the whole file in
     * one call sized by available(), and Gson's unchecked parse exceptions are not caught here.
     */
    private static jsonmanage parseJson(File jsonpath) {
        if(!jsonpath.exists()){
            return null;
        }
        if(jsonpath.length()==0){
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(jsonpath);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String result = new String(buffer, Charset.defaultCharset());
            Gson gson = new Gson();
            return gson.fromJson(result, jsonmanage.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Creates the target folder and deletes an empty zip instead of opening it. It skips macOS
     * metadata entries and any entry that would land outside the target. Returns the folder's
     * absolute path, or null on any IOException.
     */
    private static String unzipFile(String zipfilepath, String outdir) {
        File zipfile=new File(zipfilepath);
        File outDir=new File(outdir);
        if(!outDir.exists()){
            outDir.mkdirs();
        }
        ZipFile zip = null;
        InputStream in = null;
        OutputStream out = null;
        if(zipfile.length()==0){
            zipfile.delete();
            return null;
        }
        try {
            zip = new ZipFile(zipfile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry nextElement = entries.nextElement();
                String name = nextElement.getName();
                if(name.contains(".DS_Store")){
                    continue;
                }
                if(name.contains("MACOSX")){
                    continue;
                }
                // outdir already ends in "/", so ".../cat/" plus "cat/cat.json" gives
                // ".../cat/cat/cat.json"; backslashes become forward slashes.
                String outPath = (outdir + name).replace("\\", "/");
                // An entry such as "../x" resolves outside the folder and is skipped.
                if (!isInsideDir(outDir, outPath)) {
                    continue;
                }
                in = zip.getInputStream(nextElement);
                // A directory entry "a/b/" creates "a/b" here and is then skipped as a directory,
                // so only file entries get written.
                String path = outPath.substring(0, outPath.lastIndexOf("/"));
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
                f = new File(outPath);
                if (f.isDirectory()) {
                    continue;
                }
                out = new FileOutputStream(f);
                byte[] buf = new byte[1024 * 4];
                int len = in.read(buf);
                while (len >= 0) {
                    out.write(buf, 0, len);
                    len = in.read(buf);
                }
                in.close();
                out.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                if (zip != null) zip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outDir.getAbsolutePath();
    }

    /**
     * Canonical paths resolve ".." and links. The added separator stops a sibling from matching:
     * for base /x/cat, the path /x/cat2/a does not start with "/x/cat/", so it is rejected.
     */
    private static boolean isInsideDir(File dir, String path) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }


}
