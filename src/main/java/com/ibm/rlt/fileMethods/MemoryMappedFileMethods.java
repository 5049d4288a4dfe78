/*
 * Maps files read-only into memory and measures read speed over the mapping. The test method walks
 * each given file from fromByte, mapping it in chunks of at most Integer.MAX_VALUE bytes. It then
 * touches peekSize bytes every peekInterval bytes of each chunk, timing the map and read phases
 * through RLTPerfTrc and logging size, counts, elapsed time and throughput per file; truncToDigits
 * trims those figures.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MemoryMappedFileMethods implements IClassOfMethods{


   /**
    * from=0 and size=0 map the whole file from its start.
    */
   public static MappedByteBuffer getReadonlyMemoryMappedFile(File f) throws IOException {
      return getReadonlyMemoryMappedFile(f, 0, 0);
   }
     
   public static MappedByteBuffer getReadonlyMemoryMappedFile(File f, long from, int size) throws IOException {
      RandomAccessFile ra = new RandomAccessFile(f, "r");
      FileChannel chn = ra.getChannel();
      try {
         // size<=0 maps the whole file, capped at Integer.MAX_VALUE
         if(size<=0)
            size=chn.size()<=Integer.MAX_VALUE ? (int) chn.size() : Integer.MAX_VALUE;
         
         MappedByteBuffer b = chn.map(FileChannel.MapMode.READ_ONLY, from, size);
         return b;
      }
      finally {
         // Closing the file after mapping is allowed, since a mapped buffer stays valid until it
         // is garbage-collected, independent of its channel.
         ra.close();
      }
   }
   /**
    * The trace spans the whole run, while timers and counters restart for each file in fa.
    */
   @UIAttr(UUID ="606089fe-c4f1-45fa-9cac-62d843d7fc51"
   ,paramNames = "f,peekInterval,peekSize,fromByte,length"
   )
   public static void mappedFileReadPerfTest(File[] fa, int peekInterval, int peekSize , long fromByte, long length) throws IOException{
      MappedByteBuffer  b=null;
      // At least one byte is peeked; a non-positive interval defaults to peekSize, so peeks are
      // back to back, e.g. peekSize 4 and interval 0 read offsets 0, 4, 8 and so on.
      if(peekSize<=0)peekSize=1;
      if(peekInterval<=0) peekInterval=peekSize;
      byte[] buffer = new byte[peekSize];
      
      RLTPerfTrc.setTrace(true);
      RLTPerfTrc.traceBegin("MappedFileRead");
      for (File f:fa){
         long rdStart=System.currentTimeMillis();
         long readCount=0;
         int mapCount=0;
         
         long fileSize =f.length();
         if (fromByte < fileSize ) {
            // Bytes to read are length if positive, else the whole file, never past its end; e.g.
            // fileSize 100 and fromByte 30 give 70 for length 0 and 50 for length 50.
            long requiredSize=Math.min(length>0 ? length : fileSize, fileSize-fromByte);
            long mapOffset = fromByte;
            LogMethod.warning("UI:Start reading file:",f,"\n with peeking ",peekSize," bytes every ", peekInterval, " bytes", " maxSize="   ,requiredSize);
            for(;;){ 
               // Each pass maps at most Integer.MAX_VALUE bytes at mapOffset, then advances the
               // offset and remaining count, so a 5 GB request takes three maps.
               int mappedSize=(int)Math.min(requiredSize, (long) Integer.MAX_VALUE);
               
               RLTPerfTrc.traceBegin("MappedFileRead.map"); 
               LogMethod.info("UI:map(",mapOffset,",",mappedSize,")");
               b = MemoryMappedFileMethods.getReadonlyMemoryMappedFile(f, mapOffset,mappedSize );
               // load pages the mapping into memory as a best effort, so that cost falls in the
               // map phase timing.
               b.load();
               mapCount++; 
               RLTPerfTrc.traceEnd("MappedFileRead.map"); 
               mapOffset+=mappedSize;
               requiredSize-=mappedSize;
               int offset =0;
               RLTPerfTrc.traceBegin("MappedFileRead.read"); 
               // The scan ends when no bytes remain or when position or get throws because the
               // next peek falls past the mapped end, e.g. 10 mapped bytes with peekSize 4 read
               // offsets 0 and 4, then fail at 8; the exception is logged and stops this chunk.
               while(b.hasRemaining()){
                  readCount++;
                  try{
                     b.position(offset);
                     b.get(buffer);
                     offset+=peekInterval;
                  }
                  catch(Exception e){
                     LogMethod.warning(e); 
                     break;
                  }
               }
               
               LogMethod.info("UI:ReadCount:",readCount);
               RLTPerfTrc.traceEnd("MappedFileRead.read"); 
                  
               // Results are reported only after the last chunk, so the elapsed time covers every
               // map of this file.
               if (requiredSize<=0){
                  long rdEnd=System.currentTimeMillis();
                  long deltaMS=rdEnd-rdStart;
                  String sizeUnit = "Bytes";
                  String timeUnit = "MS";
                  double fsize=fileSize;
                  
                  // Size is scaled for display only, e.g. 3,145,728 bytes gives 3072 KB, then 3
                  // MB.
                  if(fsize>(1024)){
                     sizeUnit = "KB";
                     fsize/=1024;
                     if(fsize>(1024)){
                        sizeUnit = "MB";
                        fsize/=1024;
                        if(fsize>(1024)){
                           sizeUnit = "GB";
                           fsize/=1024;
                        }
                     } 
                  } 
                  
                  double tdelta=deltaMS;
                  
                  // Time is scaled likewise, e.g. 90,000 ms gives 90 seconds, then 1.5 minutes.
                  if(tdelta>(1000)){
                     timeUnit = "Sec  ";
                     tdelta   /=1000;
                     if(tdelta>(60)){
                        timeUnit = "Min  ";
                        tdelta   /=60;
                        if(tdelta>(60)){
                           timeUnit = "Hrs  ";
                           tdelta   /=60; 
                        }
                     } 
                  } 
                  
                  // Throughput uses raw megabytes and seconds, independent of the display units
                  // chosen above.
                  double fsizeMB = fileSize/1024d/1024d;
                  double tdeltaSec = (rdEnd-rdStart)/1000d;
                  
                  LogMethod.warning("UI:File            size(",sizeUnit,"    ):",truncToDigits(fsize,2));
                  LogMethod.warning("UI:File map       count(units ):",mapCount);
                  LogMethod.warning("UI:File read      count(units ):",readCount);
                  LogMethod.warning("UI:File read       time(",timeUnit," ):",truncToDigits(tdelta,2));
                  // A run under one millisecond has zero seconds, so "?" is printed instead of
                  // dividing by zero.
                  LogMethod.warning("UI:File read throughput(MB/sec):",tdeltaSec==0?"?":truncToDigits(fsizeMB/tdeltaSec,2));
                  
                  
                  
                  break;
                  
               } 
            }
         }else 
            LogMethod.warning("UI:Skipping file as fromByte exceeds file size, file:",f);
      }
      RLTPerfTrc.traceEnd("MappedFileRead");
      // Trace data is logged at WARNING level with a UI prefix, alongside the per-file results.
      RLTPerfTrc.logTraceData("WARNING","UI:Performance data:");
   }
   
   
   /**
    * Truncates toward zero rather than rounding, e.g. 3.14159 with 2 digits gives 314.159, cut to
    * 314, then 3.14; digits<=0 leaves value unchanged.
    */
   public static double truncToDigits(double value,int digits){
      long x=digits>0 ? (long)Math.pow(10, digits) : 0;
      if(x>0)
         value= (double)(long)(value * x)/x;
      return value;
   }
   
}
