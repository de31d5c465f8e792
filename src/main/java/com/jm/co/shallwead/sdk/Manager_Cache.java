/*
 * Keeps ad resources as files in the SDK cache directory, one file per (type, key) pair whose name
 * getCacheKey builds, and fills or refreshes them from the ad server, from app assets or from web
 * URLs. Readers call readBufFromCacheOrJMM or readCacheFile. The download methods treat a file as
 * stale when it is missing, when its modification time is more than 48 hours old, or when that
 * time lies in the future. Server replies come back in a Call and saveReply writes them, while
 * asset and web downloads stream straight into the file through copy. A failed read, asset copy or
 * web download deletes the file so the next attempt starts from nothing.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.protocol.Call;
import com.jm.co.shallwead.sdk.device.DeviceInfo;
import com.jm.co.shallwead.sdk.worker.Worker;
import com.jm.co.shallwead.sdk.logging.Logger;
import com.jm.co.shallwead.sdk.util.TimeUtil;
import com.jm.co.shallwead.sdk.codec.BufferCodec;
import com.jm.co.shallwead.sdk.storage.CacheFile;
import com.jm.co.shallwead.sdk.encoding.Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Manager_Cache {
    
    
    /**
     * Returns the whole file in a new array sized from the file length, or null when opening or
     * reading throws. The same catch covers an unknown type, because getFilePath_Cache throws
     * there; deleteCache then only logs its own IOException.
     */
    static byte[] readCacheFile(int lCache_Type, String sCache_Key)
    {
        byte[] baReply = null;
        CacheFile raf = null;
        
        try {
            try {
                raf = new CacheFile(Manager_Cache.getFilePath_Cache(lCache_Type, sCache_Key), "r"); // 읽기 전용으로 파일 객체를 생성한다.
                baReply = new byte[(int) raf.file.length()];
                raf.readFully(baReply);
                
            }
            catch (Throwable t) {
                // an unreadable cache file is removed
                Manager_Cache.deleteCache(lCache_Type, sCache_Key);
                baReply = null;
                
            }
        }
        finally {
            // raf stays null when the constructor itself threw, so the close here runs only for a
            // file that was actually opened, on both the success and the failure path.
            if (raf != null) { raf.close(); }
        }
        return baReply;
    }
    
    
    
    /**
     * Writes a server reply to the file named by the call's cache type and key. Type 5 replies go
     * through BufferCodec.convert and are written through the CacheFile itself, while every other
     * type is written raw to its file field. An IOException is only logged; the file is not
     * deleted.
     */
    static void saveReply(Call objCall) {
        if (objCall.Reply_Buffer.length > 0) {
            CacheFile raf = null;
            try {
                try {
                    raf = new CacheFile(Manager_Cache.getFilePath_Cache(objCall.Call_CacheType, objCall.Call_CacheKey));
                    if (objCall.Call_CacheType != 5)
                        raf.file.write(objCall.Reply_Buffer);
                    else
                        raf.write(BufferCodec.convert(objCall.Reply_Buffer));
                }
                catch (IOException e) {
                    Logger.error(e);
                }
            }
            finally {
                if (raf != null) { raf.close(); }
            }
        }
        else {
            // an empty reply only refreshes the timestamp of the cached file
            try {
                new File(Manager_Cache.getFilePath_Cache(objCall.Call_CacheType, objCall.Call_CacheKey)).setLastModified(TimeUtil.now());
            }
            catch (IOException e) {
                Logger.error(e);
            }
        }
    }
    
    
    
    /**
     * Returns the cached bytes for a type and key, downloading first when needed. A missing file
     * is fetched synchronously, so the read below can see it. An existing file is read at once
     * while download_FromServer_Async refreshes it in the background if it is stale, so this call
     * may return the older contents. The result is null if the read fails.
     */
    static byte[] readBufFromCacheOrJMM(int lCache_Type, String sCache_Key) {
        String csClassName = "readBufFromCacheOrJMM";
        byte[] baBufFromCache = null;        
        String msg = csClassName + " " + lCache_Type + ", " + sCache_Key + 
                     " Exist " + isFileExist(lCache_Type, sCache_Key);
        
        if (!isFileExist(lCache_Type, sCache_Key)) {
        	download_FromServer(lCache_Type, sCache_Key);        	
        }
        else {
            download_FromServer_Async(lCache_Type, sCache_Key);
        }

        baBufFromCache = readCacheFile(lCache_Type, sCache_Key);
        if (baBufFromCache != null) {
            msg = csClassName + " End " + baBufFromCache.length;
        }	                                
        return baBufFromCache;
    }

    
    
    /**
     * Copies until read reports end of stream, 4096 bytes at a time. Neither stream is closed
     * here; the callers in this file close both in their finally blocks.
     */
    public static void copy(final InputStream input, final OutputStream output) throws IOException {        
        final byte[] buffer = new byte[4096];
        for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
            output.write(buffer, 0, n);
        }
    }

    
    
    /**
     * An unknown type only logs the IOException from getFilePath_Cache, and an absent file is left
     * as it is.
     */
    public static void deleteCache(int lCache_Type, String sCache_Key) {
        try {
            new File(Manager_Cache.getFilePath_Cache(lCache_Type, sCache_Key)).delete();
        }
        catch (IOException e) {
            Logger.error(e);
        }
    }



    /**
     * Copies an app asset into the type-80 cache file only when that file does not exist; an
     * existing file, even a stale one, is never overwritten here. The asset name is the key with
     * its first seven characters dropped. A shorter key throws at substring and lands in the
     * catch, which also deletes any partly written file.
     */
    public static void download_FromAsset(String sName) {
        File fDest = null;
        InputStream in = null;
        FileOutputStream out = null;
        final String csClassName = "download_FromAsset";
        final String sKey = sName;
        // -1 marks a missing file; when exists() is true, the real timestamp replaces it.
        long lLastModified = -1L;
        try {
        	fDest = new File(Manager_Cache.getFilePath_Cache(80, sKey));
            if (fDest.exists()) {
                lLastModified = fDest.lastModified();
            }
        }
        catch (IOException e) {
            Logger.error(e);
        }
        
        // fDest stays null only when the path could not be built, and then nothing is copied.
        if (fDest != null) {
            String msg = csClassName + " Key:" + sKey + ", lLastModified" + lLastModified;
            if (lLastModified == -1) {
                try {
                    in = ShallWeAd.getSavedContext().getAssets().open(sName.substring(7));

                    out = new FileOutputStream(fDest);
                    copy(in, out);
                }                
                catch (final Exception e) {
                    deleteCache(80, sKey);
                }
                finally {
                    // Output is closed before input, each in its own try, so a failure closing one
                    // still lets the other close.
                    if (out != null) {
                        try {
                            out.close();
                        }
                        catch (Throwable t) {Logger.error(t);}
                    }

                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (Throwable t) {Logger.error(t);}
                    }
                }
            }
        }
    }



    /**
     * Copies a missing type-80 file from assets, then always calls download_FromServer, which
     * reads the timestamp again. After a successful copy the file has a current modification time,
     * so the server step sees it as fresh and sends nothing. If the copy failed and the file was
     * deleted, the timestamp is -1 and a server request is made.
     */
    public static void download_FromAssetOrServer(String sName) {
        File fDest = null;
        final String csClassName = "download_FromAssetOrServer";
        final String sKey = sName;
        long lLastModified = -1L;
        try {
            fDest = new File(Manager_Cache.getFilePath_Cache(80, sKey));
            if (fDest.exists()) {
                lLastModified = fDest.lastModified();
            }
        }
        catch (IOException e) {
            Logger.error(e);
        }

        String msg = csClassName + " Key:" + sKey + ", lLastModified" + lLastModified;
        if (lLastModified == -1) {
            download_FromAsset(sName);
        }
        download_FromServer(80, sName);
    }



    /**
     * Synchronous server fetch. The staleness test passes for a missing file (timestamp -1), for
     * one older than 48 hours, or for one dated in the future. The Call is then filled with the
     * local timestamp and device width, but it is sent only when the timestamp is below zero, that
     * is, when the file is missing. The reply is saved only when sendMessage returns true.
     * readBufFromCacheOrJMM hands existing files to download_FromServer_Async instead.
     */
    public static void download_FromServer(int lCache_Type, String sCache_Key) {
        File fDest = null;
        final String csClassName = "download_FromServer";
        final String sKey = sCache_Key;
        
        long lLastModified = -1L;
        try {
            fDest = new File(Manager_Cache.getFilePath_Cache(lCache_Type, sKey));
            if (fDest.exists()) {
                lLastModified = fDest.lastModified();
            }
        }
        catch (IOException e) {
            Logger.error(e);
            }

        String msg = csClassName + " Type:" + lCache_Type + " Key:" + sKey + ", lLastModified" + lLastModified + ", " + TimeUtil.now();
        // 48*60*60*1000 is 172,800,000 ms. With now at 200,000,000 the threshold is 27,200,000: a
        // file modified at 20,000,000 is refetched, while one modified at 100,000,000 is kept.
        if (lLastModified < TimeUtil.now()-48*60*60*1000
                || TimeUtil.now() < lLastModified) {
            try {
                final Call objCall = new Call();
                objCall.Call_ZZ_JarVersion = 21;
                objCall.Call_ZZ_AppKey = ShallWeAd.getAppKey();
                objCall.Call_CacheType = lCache_Type;
                objCall.Call_CacheKey = sKey;
                objCall.Call_LocalLastModified = lLastModified;
                objCall.Call_DeviceWidth = DeviceInfo.getDeviceWidth();
                msg = "start Download LastModified " + lLastModified;
                
                if (lLastModified < 0L) {
                    if( ShallWeAd.sendMessage(objCall)) {                        
                        saveReply(objCall);
                }
            }                
            }                
            catch (final Throwable e)
            {Logger.error(e);}
        }
    }



    /**
     * Same staleness test and Call fields as download_FromServer, but the request is not limited
     * to missing files. It is handed to a DownloadWorker thread with a DownloadCallback, so this
     * method returns before any reply arrives.
     */
    public static void download_FromServer_Async(int lCache_Type, String sCache_Key) {
        File fDest = null;
        final String csClassName = "downloadCacheFile";
        final String sKey = sCache_Key;
        
        long lLastModified = -1L;
        try {
            fDest = new File(Manager_Cache.getFilePath_Cache(lCache_Type, sKey));
            if (fDest.exists()) {
                lLastModified = fDest.lastModified();
            }
        }
        catch (IOException e) {
            Logger.error(e);
            }

        String msg = csClassName + " Type:" + lCache_Type + " Key:" + sKey + ", lLastModified" + lLastModified + ", " + TimeUtil.now();
        if (lLastModified < TimeUtil.now()-48*60*60*1000
                || TimeUtil.now() < lLastModified) {
            try {
                final Call objCall = new Call();
                objCall.Call_ZZ_JarVersion = 21;
                objCall.Call_ZZ_AppKey = ShallWeAd.getAppKey();
                objCall.Call_CacheType = lCache_Type;
                objCall.Call_CacheKey = sKey;
                objCall.Call_LocalLastModified = lLastModified;
                objCall.Call_DeviceWidth = DeviceInfo.getDeviceWidth();
                msg = "start Download LastModified " + lLastModified;
                
                Worker jmmWorker = new DownloadWorker(objCall);
                jmmWorker.setCallback(new DownloadCallback());
                jmmWorker.setPriority(Thread.MIN_PRIORITY);     //최저 우선순위
                jmmWorker.start();
            }
            catch (final Throwable e)
            {
                Logger.error(e);
            }
        }
    }


    
    /**
     * Downloads a web URL into the type-90 cache file with a plain GET when that file is missing,
     * older than 48 hours or future-dated; URLs of two characters or fewer are ignored. An HTTP
     * error status makes getInputStream throw, which takes the failure path. The streams and the
     * connection are released in finally.
     */
    public static void download_FromWeb(String sUrl) {
        final String csClassName = "downloadWebFile";
        if (sUrl.length() > 2) {
            File fDest = null;
            long lLastModified = -1L;
            try {
                fDest = new File(Manager_Cache.getFilePath_Cache(90, sUrl));
                if (fDest.exists()) {
                    lLastModified = fDest.lastModified();
                }
            }
            catch (IOException e) {
                Logger.error(e);
        }
        
            if (fDest != null) {
                String msg = csClassName + " Url:" + sUrl + " to:" + fDest.getPath();
                if (lLastModified < TimeUtil.now()-48*60*60*1000 ||
                        TimeUtil.now() < lLastModified) {
                    HttpURLConnection connection = null;
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        // Downloading http url>             
                        URL cUrl = new URL(sUrl);            
                        connection = (HttpURLConnection) cUrl.openConnection();
                        connection.setRequestMethod("GET");
                        connection.connect();
                        in =  connection.getInputStream();
                        // FileOutputStream truncates a stale file on open, so after a failure no
                        // old copy survives either; the catch below removes what is left.
                        out = new FileOutputStream(fDest);
                        copy(in, out);
                    }
                    catch(final Throwable e) {
                        
                        Logger.error(e);
                        try {
                            // No connection yet when the URL itself was bad.
                            if (connection != null) msg = "response " + connection.getResponseCode() ;
                        }
                        catch (IOException ee) {
                            Logger.error(ee);
                        }
                        try {
                            if (fDest.exists()) {
                                fDest.delete(); // remove the incomplete download
                            }
                        }
                        catch (Throwable eee) {}
                    }
                    finally {
                        if (out != null) {
                            try {
                                out.close();
                            }
                            catch (Throwable t) {Logger.error(t);}
                        }
                
                        if (in != null) {
                            try {
                                in.close();
                            }
                            catch (Throwable t) {Logger.error(t);}
                        }
                        
                        if (connection != null) {
                           connection.disconnect();
                        }
                    }
                }
            }
        }
    }



    /**
     * Builds the file name by adding a type prefix; for example, type 2 with key "123" gives
     * "AdBanner_123". Types 80 and 90 pass the key's UTF-8 bytes through Encoder.encode instead of
     * using the key raw, and rethrow any encoding error as IOException. Any other type throws
     * IOException, which each caller in this file catches or declares.
     */
    public static String getCacheKey(int lCache_Type, String sCache_Key) throws IOException {
        String sKey = "";
        switch(lCache_Type) {
            case 1:  sKey = "AdThumbnail_" + sCache_Key; break;
            case 2:  sKey = "AdBanner_" + sCache_Key; break;
            case 5:  sKey = "AdSWFBanner_" + sCache_Key; break;
            case 6:  sKey = "AdSWFBannerRes_" + sCache_Key; break;
            case 10: sKey = "AdImageAd_" + sCache_Key; break;
            case 11: sKey = "AdVideoAd_" + sCache_Key; break;
            
            case 20: sKey = "Ad_CPI_DialogImage_" + sCache_Key; break;
            case 30: sKey = "Ad_ShortCut_Icon_" + sCache_Key; break;
            case 31: sKey = "Ad_ShortCut_Dialog_" + sCache_Key; break;            
            
            case 80: 
            	try {
            		sKey = "Asset_" + Encoder.encode(sCache_Key.getBytes("UTF-8"));
            	}
            	catch(Exception e) {
            		throw new IOException(e.getMessage());
            	}
            	break;
            case 90: 
            {
            	try {
            		sKey = "WebURI_" + Encoder.encode(sCache_Key.getBytes("UTF-8"));
            	}
            	catch(Exception e) {
            		throw new IOException(e.getMessage());
            	}
            	break;
            }
            default: throw new IOException("Invalid Parameter Type " + lCache_Type + ", Key " + sCache_Key);
        }
        return sKey;
    }
    

    
    /**
     * Joins the cache directory path and getCacheKey's name with "/", so it throws the same
     * IOException for an unknown type.
     */
    public static String getFilePath_Cache(int lCache_Type, String sCache_Key) throws IOException {
        return ExSDKManager.getAdLivoCacheDir().getPath() + "/" + getCacheKey(lCache_Type, sCache_Key);    
    }
    
    
    /**
     * Reports false both when the file is absent and when the path cannot be built.
     */
    public static boolean isFileExist(int lCache_Type, String sCache_Key)
    {
        boolean isExist = false;
        try
        {
            File f = new File(getFilePath_Cache(lCache_Type, sCache_Key));
            isExist = f.exists();
        }        
        catch(Exception ex) { }
        return isExist;
    }
}
