/*
 * Turns an audio file into a list of 5-bit values from 0 to 31. The whole file is read into one
 * byte array, split into consecutive 5-bit samples and thinned by a whole-number stride toward the
 * requested count. Results are kept per point count and Uri in a static map. The file size and
 * content resolver come from the global Koin container.
 */
package app.audio.playback;

import android.content.ContentResolver;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;

import app.context.ContextProvider;
import app.filecache.store.FileStore;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Reflection;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WaveformExtractor implements KoinComponent {

  /**
   * Shared by all callers and keyed by point count and Uri: 64 points give the key 64_ followed by
   * the Uri string. The shown code only ever adds entries.
   */
  public static final Map<String, List<Integer>> waveformCache = new LinkedHashMap();
  public static final WaveformExtractor instance = new WaveformExtractor();

  public final List<Integer> extractWaveform(Uri uri, int numOfPoints) {
    byte[] waveform;
    int getSize;
    if(uri==null){
      return null;
    }
    final String uniqueMessage = numOfPoints + "_" + uri;
    if(waveformCache.containsKey(uniqueMessage)){

      return (List)waveformCache.get(uniqueMessage);
    }

    // The size is narrowed to int and sets the buffer length; an empty file unpacks to an empty
    // list, which is cached too.
    getSize = (int)((FileStore)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class),null, null)).getFileSize(uri);

    ContentResolver contentResolver = ((ContextProvider)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class),null,null)).getContext().getContentResolver();

    byte[] readBuff = new byte[getSize];
    waveform = readBuff;
    try {
      InputStream inputStream = contentResolver.openInputStream(uri);
      if (inputStream != null) {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        try {
          bufferedInputStream.read(readBuff, 0, getSize);
        } finally {
          bufferedInputStream.close();
        }
      } else {
        waveform = null;
      }
    } catch (FileNotFoundException e) {
      // After either exception the buffer stays zero-filled and is still unpacked and cached.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }


    if(waveform==null) return null;

    ArrayList output = new ArrayList<Integer>();
    // unpack the 5-bit samples, taking every step-th one
    int unpackSize = (waveform.length *8)/5;
    // Flooring the bit count keeps the last sample inside the buffer. For example, 10 bytes give
    // 80 bits and 16 samples; with 5 points the step is 3.2 and the stride 3, so samples 0, 3, 6,
    // 9, 12 and 15 give 6 values. With 0 points the step is infinite and only sample 0 is taken.
    float step = ((float)unpackSize)/((float)numOfPoints);
    for(int i =0;i<unpackSize;i+=Math.max(1, (int)step)){
      // Sample i spans bits 5i to 5i+4. With i=1 it starts at bit 5 of byte 0, so the top 3 bits
      // of that byte are taken and bitRight is 2. After the shift, the low 2 bits of byte 1 fill
      // the value's low bits.
      int bStart = (5*i)/8;
      int bitLeft = 8-(5*i%8);
      int bitRight = 5-Math.min(5, bitLeft);
      byte b = (byte)((((byte)(waveform[bStart]>>(5*i%8))) & ((byte)(int)((byte)(1<<(Math.min(5, bitLeft))))-1)) & 0xFF);
      if(bitRight>0){
        b = (byte) ((((byte)(int)(((byte)(b<<bitRight)) | ((byte) (int)((waveform[bStart +1]) & ((byte)(int)((byte)(1<<(bitRight))) -1))))) &0x1F) & 0xFF);
      }

      output.add((int)b & 0xFF);
    }
    List lp =  output;
    waveformCache.put(uniqueMessage, output);
    return lp;
  }

  @Override
  public Koin getKoin() {
    return KoinJavaComponent.getKoin();
  }
}
