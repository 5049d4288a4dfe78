/*
 * Base for monitor event handlers that holds the event spec map (event id to sorted element ids),
 * the processed segment file and a closed flag, with empty defaults for segmentClose, flushData,
 * close and updateStats. A spec can be built from a flat short sequence or merged from several
 * maps. Overlapping keys are combined with mergeSpecs.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class DB2EvmonEventHandlerBase extends SerializableBase implements IDB2MonitorEventHandler
{
   private static final long serialVersionUID = 8473051579875558629L;

   private File processedSegment;

   private Map<Short, short[]> eventSpec;

   private boolean closed;

   @Override
   public Map<Short, short[]> getEventSpec()
   {
      return this.eventSpec;
   }

   @Override
   public void segmentClose()
   {}

   /**
    * build a map for the specified info
    *
    * @param info - a sequence of (eventId, number of parameters, parameters)
    */
   public void setEventSpecs(final short... info)
   {
      this.eventSpec = builEventSpecMap(info);
   }

   /**
    * The first map becomes the spec itself and later maps are merged into it, with their arrays
    * unioned on shared keys; an empty call leaves the spec unchanged.
    */
   public void setEventSpecs(final Map<Short, short[]>... specs)
   {
      if (specs.length == 0) return;
      this.eventSpec = specs[0];
      for (int i = 1; i < specs.length; i++)
      {
         Map<Short, short[]> s = specs[i];
         for (Object key : s.keySet())
         {
            if (this.eventSpec.containsKey(key))
               this.eventSpec.put((Short) key, mergeSpecs(s.get(key), this.eventSpec.get(key)));
            else
               this.eventSpec.put((Short) key, s.get(key));
         }
      }
   }

   /**
    * Returns the sorted union without duplicates, e.g. {3,1} and {1,5} give {1,3,5}.
    */
   public static short[] mergeSpecs(final short[] a, final short[] b)
   {
      short[] s = null;
      Set<Short> vs = new HashSet<Short>();

      for (int i = 0; i < a.length; i++)
         vs.add(a[i]);

      for (int i = 0; i < b.length; i++)
         vs.add(b[i]);

      s = new short[vs.size()];

      int idx = 0;
      for (Short x : vs)
      {
         s[idx] = x;
         idx++;
      }

      Arrays.sort(s);
      return s;
   }

   /**
    * Reads key, count, then count values, sorting each array; e.g. (7,2,9,4) gives {7:[4,9]}. A
    * later duplicate key replaces the earlier one, and fewer than two entries return null.
    */
   public static Map<Short, short[]> builEventSpecMap(final short... info)
   {
      Map<Short, short[]> eventSpec = null;
      if (info.length > 1)
      {
         eventSpec = new HashMap<Short, short[]>();

         for (short idx = 0; idx < info.length - 1;)
         {
            Short key = info[idx++];
            short size = info[idx++];
            // Count is clipped to the values left, e.g. (7,5,1) gives {7:[1]}.
            size = (short) Math.min(size, info.length - idx);
            short[] data = new short[size];

            for (int i = 0; i < size; i++)
               data[i] = info[idx + i];

            idx += size;
            Arrays.sort(data);

            eventSpec.put(key, data);
         }
         return eventSpec;
      }
      return eventSpec;
   }

   public File getProcessedSegment()
   {
      return processedSegment;
   }

   @Override
   public void setProcessedSegment(File processedSegment) throws ISerializable.InitException
   {
      this.processedSegment = processedSegment;
   }

   @Override
   public void flushData()
   {}

   @Override
   public void close()
   {}

   @Override
   public void updateStats(String rootName, Map<String, Object> info)
   {
   }

   public boolean isClosed()
   {
      return closed;
   }

   public void setClosed(boolean closed)
   {
      this.closed = closed;
   }

}
