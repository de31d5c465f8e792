/*
 * Hands out decoded, width-limited bitmaps for cached ad resources and shares one Bitmap per cache
 * key among all callers. Each acquire path first looks the key up in cacheMap. If no entry is
 * found, it gets the bytes through Manager_Cache (ad server, asset or web), decodes them with
 * decodeBitmap, and inserts the entry unless another thread got there first. It then records the
 * caller's item object on the entry. Entries are freed only by releaseAll, which recycles a bitmap
 * once no item holds it. Each item passed in therefore keeps its bitmaps alive until releaseAll is
 * called for it.
 */
package com.jm.co.shallwead.sdk;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jm.co.shallwead.sdk.device.DeviceInfo;
import com.jm.co.shallwead.sdk.logging.Logger;
import com.jm.co.shallwead.sdk.util.FieldSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Manager_Image {
    /**
     * Maps a getCacheKey name to its ImageEntry, which holds a bitmap and the items using it. The
     * map is synchronized, but compound steps still lock it explicitly, and the iteration in
     * releaseAll relies on that lock too.
     */
    private static Map cacheMap = Collections.synchronizedMap(new HashMap());
    
    
    
    /**
     * Routes types 80 and 90 to their own paths. Any other type reads through
     * readBufFromCacheOrJMM, which may block on a server download when no file exists yet. An
     * unknown type makes getCacheKey throw, which ends in the Throwable catch with a null result.
     */
    private static Bitmap acquireBitmap(Object _item, int _lCache_Type, String _sCache_Key) {
        Bitmap bitmap = null;
        switch (_lCache_Type) {
            case 80: bitmap = acquireAsset(_item, _sCache_Key); break;
            case 90: bitmap = acquireWeb(_item, _sCache_Key); break;
            default:
                try
                {
                    final String sCacheKey = Manager_Cache.getCacheKey(_lCache_Type, _sCache_Key);
                    ImageEntry objEntry = null;
                    synchronized(cacheMap)
                    {
                        objEntry = (ImageEntry) cacheMap.get(sCacheKey);
                    }
                    if (objEntry == null) // DB에 없을 때
                    {
                        Bitmap objBM = decodeBitmap(Manager_Cache.readBufFromCacheOrJMM(_lCache_Type, _sCache_Key)); 
                        if(objBM != null) {
                            objEntry = new ImageEntry();
                            objEntry.bitmap = objBM;
                            synchronized(cacheMap)
                            {
                                // A thread that decoded the same key first keeps its entry.
                                final ImageEntry objFirst = (ImageEntry) cacheMap.get(sCacheKey);
                                if (objFirst == null) {
                                    cacheMap.put(sCacheKey, objEntry);
                                } else {
                                    objBM.recycle();
                                    objEntry = objFirst;
                                }
                            }
                        }
                    }
                    if (objEntry != null) {
                        synchronized(objEntry.items) {
                            // An item is added only once, so a single releaseAll for it drops its
                            // reference. An entry that releaseAll recycled since the lookup is not
                            // joined; null makes the caller's retry decode it again.
                            if (!objEntry.bitmap.isRecycled() && objEntry.items.indexOf(_item) < 0) {
                                objEntry.items.add(_item);
                            }
                        }
                        bitmap = objEntry.bitmap.isRecycled() ? null : objEntry.bitmap;
                    }
                    else {
                        // Nothing was decoded: removing the file forces a fresh download on the
                        // next attempt instead of decoding the same bad bytes again.
                        Manager_Cache.deleteCache(_lCache_Type, _sCache_Key);
                    }
                }
                catch (final ActivityNotFoundException obe) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                catch (final Throwable t) {
                    Logger.error(t);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    Manager_Cache.deleteCache(_lCache_Type, _sCache_Key);
                }
            
        }
        return bitmap;
    }
    
    
    
    /**
     * Same sharing pattern for type-80 asset images. With no map entry and no file, the file is
     * first filled from the app assets, or from the server if the copy fails.
     * readBufFromCacheOrJMM then reads it and may start a background refresh. Failures delete the
     * file and return null.
     */
    private static Bitmap acquireAsset(Object _item, String _sAssetName) {
        Bitmap bitmap = null;

        try {
            final String sCacheKey = Manager_Cache.getCacheKey(80, _sAssetName);
            logImage("acquire_Asset Key:" + sCacheKey + ", Name:" + _sAssetName);
            ImageEntry objEntry = null;
            synchronized(cacheMap) {
                objEntry = (ImageEntry) cacheMap.get(sCacheKey);
            }
            logImage("acquire_Asset db " + objEntry + ", " + Manager_Cache.isFileExist(80, _sAssetName));
            if (objEntry == null) { // DB에 없을 때
                if (!Manager_Cache.isFileExist(80, _sAssetName)) {
                    logImage("acquire_Asset from Asset " + _sAssetName);
                    logImage("acquire_Asset from Asset result " + Manager_Cache.isFileExist(80, _sAssetName));
                    Manager_Cache.download_FromAssetOrServer(_sAssetName);
                }
                Bitmap objBM = decodeBitmap(Manager_Cache.readBufFromCacheOrJMM(80, _sAssetName));
                logImage("acquire_Asset result bm " + objBM);
                if(objBM != null) {
                    objEntry = new ImageEntry();
                    objEntry.bitmap = objBM;
                    synchronized(cacheMap) {
                        // A thread that decoded the same key first keeps its entry.
                        final ImageEntry objFirst = (ImageEntry) cacheMap.get(sCacheKey);
                        if (objFirst == null) {
                            cacheMap.put(sCacheKey, objEntry);
                        } else {
                            objBM.recycle();
                            objEntry = objFirst;
                        }
                    }
                }
            }
            if (objEntry != null) {
                synchronized(objEntry.items) {
                    if (!objEntry.bitmap.isRecycled() && objEntry.items.indexOf(_item) < 0) {
                        objEntry.items.add(_item);
                    }
                }
                bitmap = objEntry.bitmap.isRecycled() ? null : objEntry.bitmap;
            }
            else {
                Manager_Cache.deleteCache(80, _sAssetName);
            }
        }
        catch (final ActivityNotFoundException obe) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        catch (final Throwable t) {
            Logger.error(t);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            Manager_Cache.deleteCache(80, _sAssetName);
        }
        
        return bitmap;
    }
    
    
    
    /**
     * Null input or buffers of ten bytes or fewer give null without decoding. Decode errors,
     * including OutOfMemoryError, are logged and also give null. The target width is the device
     * width.
     */
    private static Bitmap decodeBitmap(byte[] baBuf) {
        Bitmap objBM = null;
        if (baBuf != null && baBuf.length > 10) {
            try {
                objBM = decodeScaled(baBuf, DeviceInfo.getDeviceWidth(), Bitmap.Config.ARGB_8888);
            }
            catch (final ActivityNotFoundException obe) { }
            catch (final OutOfMemoryError oe) {
                Logger.error(oe);
            }
            catch (final Throwable t) {
                Logger.error(t);
    }
        }
        return objBM;
    }
    


    /**
     * Decodes in two passes. The first pass reads only the bounds. The sample size then doubles
     * while the image is wider than the required width times the scale, and is halved once so the
     * sampled image stays at least as wide as required. Example with width 2000, height 1000 and
     * required width 480: the scale goes 2, 4, 8 and stops because 2000 ≤ 3840, then halves to 4.
     * The decode gives 500×250, and createScaledBitmap turns that into 480×240.
     */
    private static Bitmap decodeScaled(byte[] baBuffer, int lRequiredWidth, Bitmap.Config objC) {
        Bitmap objBM = null;
        
        try {
            BitmapFactory.Options objBFO = new BitmapFactory.Options();       
            objBFO.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(baBuffer, 0, baBuffer.length, objBFO);
            
            int lScale = 1;
            while (objBFO.outWidth > lRequiredWidth*lScale) {
                lScale *= 2;
                }
            if ( lScale > 1 ) { 
                lScale /= 2;
            }
            objBFO.inJustDecodeBounds = false;
            objBFO.inSampleSize = lScale;
            objBFO.inPreferredConfig = objC;
            objBM = BitmapFactory.decodeByteArray(baBuffer, 0, baBuffer.length, objBFO);

            if (objBM != null && objBM.getWidth() > lRequiredWidth) {     // scale down to the required width
                // The height keeps the aspect ratio using integer division and is computed before
                // the original is recycled.
                Bitmap objScaledBM = Bitmap.createScaledBitmap(objBM, lRequiredWidth, lRequiredWidth * objBM.getHeight() / objBM.getWidth(), true);
                objBM.recycle();
                objBM = objScaledBM;
            }
        }
        catch (Throwable t) {
            // Any failure, including OutOfMemoryError from either decode or from the scaling,
            // requests a garbage collection and returns null.
            System.gc();
            Logger.error(t);
            objBM = null;
        }
        return objBM;
    }
    

    
    private static void logImage(String msg) {
        Logger.info("Manager_Image] " + msg);
    }
    
    
    
    /**
     * Public entry point for any type. A null first result, from a recycled entry or from a failed
     * decode after the file was deleted, triggers exactly one more attempt, and the final result
     * can still be null.
     */
    public static Bitmap acquire(Object _item, int _lCache_Type, String _sCache_Key) {
        Bitmap bitmap = acquireBitmap(_item, _lCache_Type, _sCache_Key);
        if (bitmap == null) {
            bitmap = acquireBitmap(_item, _lCache_Type, _sCache_Key);
        }
        return bitmap;
    }
    
    
    
    /**
     * Asset variant of acquire with the same single retry; the drawable wraps whatever bitmap
     * results.
     */
    public static BitmapDrawable acquire_AssetDrawable(Object _item, String _sAssetName) {
        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = acquireAsset(_item, _sAssetName);
        if (bitmap == null) {
            bitmap = acquireAsset(_item, _sAssetName);
    }
        logImage("acquire_AssetDrawable " + bitmap);
        bitmapDrawable = new BitmapDrawable(bitmap);    //null일 수 있는데...
        return bitmapDrawable;
}


    
    /**
     * Web variant with the same single retry as acquire_AssetDrawable.
     */
    public static BitmapDrawable acquire_WebDrawable(Object _item, String _sURL) {
        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = acquireWeb(_item, _sURL);
        logImage("acquire_Web1 " + bitmap);
        if (bitmap == null) {
            bitmap = acquireWeb(_item, _sURL);
        }
        logImage("acquire_Web2 " + bitmap);
        bitmapDrawable = new BitmapDrawable(bitmap);    //null일 수 있는데...
        
        return bitmapDrawable;
    }
    
    
    
    /**
     * Fetches a web image only when neither a map entry nor a cache file exists, and then
     * synchronously on the calling thread through download_FromWeb. The file is read with
     * readCacheFile, with no server fallback and no background refresh, so a cached file is reused
     * here whatever its age.
     */
    private static Bitmap acquireWeb(Object _item, String _sWebURI) {
        Bitmap bitmap = null;
        
        try {
            final String sCacheKey = Manager_Cache.getCacheKey(90, _sWebURI);
            ImageEntry objEntry = null;
            
            synchronized(cacheMap) {
                objEntry = (ImageEntry) cacheMap.get(sCacheKey);
            }
            
            logImage("tryAcquire_Web1 " + _sWebURI);
            logImage("tryAcquire_Web2 " + (objEntry == null) + ", " + 
                Manager_Cache.isFileExist(90, _sWebURI));
            
            if (objEntry == null) { // DB에 없을 때
                if (!Manager_Cache.isFileExist(90, _sWebURI)) {
                    Manager_Cache.download_FromWeb(_sWebURI);
                }
            }
            logImage("tryAcquire_Web3 " + (objEntry == null) + ", " + 
                Manager_Cache.isFileExist(90, _sWebURI));
    
            if (objEntry == null) { // DB에 없을 때            
                Bitmap objBM = decodeBitmap(Manager_Cache.readCacheFile(90, _sWebURI));
                if (objBM != null) {
                    objEntry = new ImageEntry();
                    objEntry.bitmap = objBM;
                    synchronized(cacheMap) {
                        // A thread that decoded the same key first keeps its entry.
                        final ImageEntry objFirst = (ImageEntry) cacheMap.get(sCacheKey);
                        if (objFirst == null) {
                            cacheMap.put(sCacheKey, objEntry);
                        } else {
                            objBM.recycle();
                            objEntry = objFirst;
                        }
                    }
                }
            }
    
            logImage("tryAcquire_Web4 " + (objEntry == null) + ", " + 
                Manager_Cache.isFileExist(90, _sWebURI));
    
            if (objEntry != null) {
                synchronized(objEntry.items) {
                    if (!objEntry.bitmap.isRecycled() && objEntry.items.indexOf(_item) < 0) {
                        objEntry.items.add(_item);
                    }
                }
                bitmap = objEntry.bitmap.isRecycled() ? null : objEntry.bitmap;
                // objEntry.bitmap is non-null here because entries are stored only after a
                // successful decode.
                logImage("tryAcquire_Web5 " + objEntry.bitmap.getWidth() + ", " + 
                    objEntry.bitmap.getRowBytes());
            }
            else {
                // Nothing was decoded: deleting the file makes the retry download the URL again.
                Manager_Cache.deleteCache(90, _sWebURI);
            }
        }
        catch (final ActivityNotFoundException obe) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        catch (final Throwable t) {
            Logger.error(t);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            Manager_Cache.deleteCache(90, _sWebURI);
        }

        return bitmap;
    }



    /**
     * Drops one item's hold on every entry, recycling and unmapping each entry whose holder list
     * becomes empty. A null item recycles and removes every entry regardless of holders. The whole
     * pass runs under the cacheMap lock and takes each entry's items lock inside it; the acquire
     * paths release cacheMap before locking items, so the two locks are never taken in the
     * opposite order. Keys are collected first and removed after the loop, because removing
     * entries while iterating keySet would break the iteration.
     */
    public static void releaseAll(Object _item) {
        try {
            synchronized(cacheMap) {
                final FieldSet objRemoveCacheKeys = new FieldSet();
                
                for (Object objKey : cacheMap.keySet()) {
                    String sKey = (String) objKey;
                    ImageEntry objEntry = (ImageEntry) cacheMap.get(sKey);
                    synchronized(objEntry.items) {
                        if (_item == null) {
                            objEntry.bitmap.recycle();
                            objRemoveCacheKeys.add(sKey);
                        }
                        else if (objEntry.items.indexOf(_item) >= 0) {
                            objEntry.items.remove(_item);
                            if (objEntry.items.size() <= 0) {
                                objEntry.bitmap.recycle();
                                objRemoveCacheKeys.add(sKey);
                            }
                        }
                    }
                }
        
                for (final String sCacheKey : (Iterable<String>) objRemoveCacheKeys) {
                    cacheMap.remove(sCacheKey);
                }
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }
}
