package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.binaryObject.BinaryParserMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.WriteMapToStream;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.streams.StreamMethods;
import com.ibm.rlt.string.BytesToHexStringMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.worker.IContinueInquery;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SeekableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>DB2EvmonStreamParser</code> provides utility methods for processing DB2 event monitor binary (evt) streams. There are pre-defined handlers:
 * <ul>
 *     <li><code>DB2WorkloadExtractionHander</code>  - used to store data in DB</li>
 *     <li><code>DB2MonitorToXMLEventHandler</code>  - used for generating XML files (full extract)</li>
 *     <li><code>DB2MonToJsonEventHandler</code>  - used for generating JSON files (full extract)</li>
 *     <li><code>DB2EvmonActivityBucketStatisticsHandler</code>  - used to calculate and store activity bucket statistics in DB</li>
 *     <li><code>DB2MonToCSVEventHandler</code>  - used for generating CSV output</li>
 * </ul>
 * Main entry point: 
 * {@link #parseAndStoreEventMonitorData}
 * 
 */
public class DB2EvmonStreamParser {
	
  /** evmon header length */
  public final static int DB2_EVMON_STREAM_HEADER_BYTE_LENGTH = 12;
  /** version of the code */
  public final static String VERSION="2.0 Nov 18, 2018";

  /**
   * <code>Event</code> represents one parsed event (activity, activity statement, activity value)
   *
   */
  public static class Event extends SerializableBase
                            implements IDB2MonitorUpdatableEvent,
                                       Iterable<Event>{
    private static final long serialVersionUID = -5223335857996896112L;
    /** position relative the the beginning of the DB event monitor evt file */
    private long position;
    
    /** position of the next event relative the the beginning of the DB event monitor evt file */
    private long nextPosition;
    /** event length */
    private int size;
    /** event element id (for IBM db2 relational data is defined in sqlmon.h) */
    private int elementId;
    /** event type id/format describes the data format (from sqlmon.h) the data value can be processed accordingly */
    private int typeId;
    /** event parsing level children level +1 of parent */
    private int level;
    /** data value */
    private Object data;
    /** true if this entity has been loaded (parsed) from data buffer */
    private boolean loaded;
    /** byte data of this event */
    private ByteBuffer buffer;
    /** optional parsed structure if event type is structure and it is has specified structure */
    private short[] structure;
    /** used when structure is provided, describe the parsed data */
    private Object[] values;
    

    /**
     * Iterator over the child events of a structure event (in order of occurrence)
     */
    public static class ChildIterator implements Iterator<Event>{
      private ByteBuffer buffer;
      private int level = 0;
      public ChildIterator(Event e){
        this.buffer = e.getBuffer();
        level = e.getLevel()+1;
      }
      /* (non-Javadoc)
       * @see java.util.Iterator#hasNext()
       */
      @Override
      public boolean hasNext() {
        if (this.buffer.remaining()>getHeaderByteLength())
          return true;
        return false;
      }

      /* (non-Javadoc)
       * @see java.util.Iterator#next()
       */
      @Override
      public Event next() {
        if (!hasNext())
          throw new NoSuchElementException();
        Event e = new Event();
        e.setLevel(level);
        try {
          e.readEventHeader(buffer);
        } catch (DB2EvmException ex) {
          LogMethod.warning("Element parse error!",ex);
          throw new NoSuchElementException("Element parse error!");
        }
        if (buffer.remaining()<e.getSize()){
          LogMethod.warning("No more data expecting:",e.getSize()," buffer.remaining=",this.buffer.remaining());
          throw new NoSuchElementException();
        }
        if (e.getTypeId()>1){
          try{
            e.parseValue(this.buffer);
          }catch(Exception x){
            LogMethod.warning("Event parsing error:",x);
            return null;
          }
        }else{
          e.setBuffer(buffer.slice());
          e.getBuffer().order(this.buffer.order());
          e.getBuffer().limit(e.getSize());
          buffer.position(buffer.position()+e.getSize());
        }
        e.setLoaded(true);
        return e;
      }

    }
    
    /**
     * get event stream header length
     * @return
     */
    public static int getHeaderByteLength(){
      return 4+2+2;
    }

    /** 
     * (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorUpdatableEvent#getValueAsString()
     */
    @Override
    public String getValueAsString(){
      if (typeId==1){
        return new StringBuilder().append('{').append(getEventName()).append('}').toString();
      }else{
        if (data==null){
          return "NULL";
        }else{
          if (data instanceof byte[]){
            if (FORCE_TEXT_VALUE_EID.contains(elementId))
              try {
                return new String((byte[])data,"UTF-8");
              } catch (UnsupportedEncodingException e) {
                LogMethod.warning(e);
              }
            return BytesToHexStringMethod.bytesToHexString((byte[])data);
          }else{
            return data.toString();
          }
        
        }
      }
    }
    
    /**
     * read event from the provided buffer
     * @param buf destination buffer
     * @param bc stream
     * @param level current parsing level (start 0)
     * @param maxLevel maximum level (any child events beyond this level are ignored)
     * @param continueQuery optional continue query (if data is not fully available)
     * @param eventHandlers optional event handlers (handlers can do after parse activities)
     * @return true if there is more data in the buffer false otherwise
     * @throws IOException
     */
    public boolean read( ByteBuffer buf,
                      ReadableByteChannel bc,
                      int level,
                      int maxLevel,
                      int readTimeoutMS,
                      long flushTimeMS,
                      IContinueInquery continueQuery,
                      IDB2MonitorEventHandler... eventHandlers) throws IOException{
        this.elementId = 0;
        this.typeId = 0;
        this.size = 0;
        buf.clear();
        buf.limit(4+2+2);
        this.position = (level==0?bc instanceof SeekableByteChannel?((SeekableByteChannel)bc).position():-1:-1);
        
        if (!ensureReadSize(buf, bc,readTimeoutMS,flushTimeMS, continueQuery, eventHandlers))
          return false;
        this.size = buf.getInt();
        this.typeId = buf.getShort();
        this.elementId = buf.getShort();
        boolean moreData = readData(buf,bc,readTimeoutMS,flushTimeMS, continueQuery,eventHandlers);
        this.nextPosition = (level==0?bc instanceof SeekableByteChannel?((SeekableByteChannel)bc).position():-1:-1);
        //called on both structure and length based events
        if (!moreData)
          return false;
        IDB2MonitorEventHandler excludedBy = null;
        if (!IsEmptyMethod.isEmpty(eventHandlers)){
          LogMethod.info("Handling event start -> ",this);
          for(IDB2MonitorEventHandler h : eventHandlers){
            if (h instanceof IDB2MonitorEventFilter){
              if (((IDB2MonitorEventFilter)h).filterEvent(this).equals(IDB2MonitorEventFilter.ACTION.EXCLUDE)){
                excludedBy = h;
                break;
              }
            }else
              h.handleEvent(this,IDB2MonitorEventHandler.WHEN.BEGIN);
          }
        }

        if (this.typeId==1){
          if (excludedBy==null && (maxLevel<0 || (maxLevel>=0 && level<maxLevel))){
            //parse inner structure
            parseDB2EventMonitorStream(new ByteArrayInputStream((byte[])data),
                    false,
                    maxLevel, buf.capacity(),
                    buf.order(),
                    level+1,
                    readTimeoutMS,flushTimeMS,
                    null,
                    eventHandlers);
          }
          if (!IsEmptyMethod.isEmpty(eventHandlers)){
            if (LogMethod.isInfoLoggable())
              LogMethod.info("Handling event end -> ",this);
            for(IDB2MonitorEventHandler h : eventHandlers){
              if (h==excludedBy)
                break;
              if (!(h instanceof IDB2MonitorEventFilter)){
               h.handleEvent(this,IDB2MonitorEventHandler.WHEN.END);
              }
            }
            return true;
          }
        }
        return true;
      }
    /**
     * read buffered event data
     * @param buf buffer to use
     * @param bc stream
     * @param continueQuery optional continue query
     * @param eventHandlers optional event handlers
     * @return true if entity is complete (continue processing other events)
     * @throws IOException
     */
    public boolean readData(ByteBuffer buf,
                        ReadableByteChannel bc,
                        int readTimeoutMS,
                        long flushTimeMS,
                        IContinueInquery continueQuery,
                        IDB2MonitorEventHandler... eventHandlers) throws IOException{
      this.data = null;
      buf.clear();
      if (buf.capacity()<this.size){
        LogMethod.severe("Main buffer too small:",buf.capacity()," allocating new size:",this.size);
        buf = ByteBuffer.allocateDirect(this.size);
      }
      buf.limit(this.size);
      if (!ensureReadSize(buf, bc,readTimeoutMS,flushTimeMS, continueQuery, eventHandlers))
        return false;

      readData(buf);
      return true;
    }
    
    /** 
     * (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#readData(java.nio.ByteBuffer)
     */
    public Object readData(ByteBuffer buffer)throws IOException{
      this.data = fetchData(buffer, this.typeId, this.size);
      return this.data;
    }
    
    /**
     * get data from byte buffer based on the provided type id
     * @param buffer buffer to read from
     * @param typeId data type
     * @param size data size
     * @return
     * @throws IOException
     */
    public Object fetchData(ByteBuffer buffer, int typeId, int size) throws IOException{
      Object data = null;
      switch (typeId){
      case 50://string
        byte[] buff =  new byte[size];
        buffer.get(buff);
        try {
          data = new String(buff,"UTF-8");
        } catch (UnsupportedEncodingException x) {
          data = buff;
        }
        break;
      case 57://unsigned 64 bit
        data = BinaryParserMethods.readUInt64(buffer);
        break;
      case 58://signed 64 bit
        data = buffer.getLong();
        break;
      case 56://unsigned 32 bit
        data = BinaryParserMethods.readUInt32(buffer);
        break;
      case 55://signed 32 bit
        data = buffer.getInt();
        break;
      case 54://unsigned 16 bit
        data = BinaryParserMethods.readUInt16(buffer);
        break;
      case 53://signed 16 bit
        data = buffer.getShort();
        break;
      case 51://unsigned 8 bit
        data = BinaryParserMethods.readUInt8(buffer);
        break;
      case 52://signed 8 bit
        data = buffer.get();
        break;
      case 61://double
        data = buffer.getDouble();
        break;
      default:
        data = new byte[size];
        buffer.get((byte[])data);
        break;
      }
      return data;
    }
    
    /**
     * read and validate the event header (size, typeId, elementId) from the buffer
     * @param buffer buffer to read from
     * @throws DB2EvmException on invalid header values
     */
    public void readEventHeader(ByteBuffer buffer) throws DB2EvmException{
      this.size = buffer.getInt();
      this.typeId = BinaryParserMethods.readUInt16(buffer);
      this.elementId = BinaryParserMethods.readUInt16(buffer);
      if (this.size<0 || this.size>1024*1024*1024)
        throw new DB2EvmException("Invalid event size:"+this.size);
      if (this.typeId<=0 || this.typeId>Short.MAX_VALUE)
        throw new DB2EvmException("Invalid event typeId:"+this.typeId);
      if (this.elementId<=0)
        throw new DB2EvmException("Invalid event elementId:"+this.elementId);

    }
    /**
     * read child event header from the buffer
     * @param buffer buffer to read from
     * @return 3 dim array inner level0 size, typeId, elementId
     */
    public static int[] skipChildEventHeader(ByteBuffer buffer){
      int[] hdr = new int[3];
      hdr[0] = buffer.getInt();
      hdr[1] = BinaryParserMethods.readUInt16(buffer);
      hdr[2] = BinaryParserMethods.readUInt16(buffer);
      return hdr;
    }
    /** 
     * read event simple (without structure but still as length stream)
     * @param buffer
     * @param eventHandlers
     * @return true if there are more entries in this buffer false if end is reached
     * @throws IOException
     * @throws DB2EvmException
     */
    public boolean read(ByteBuffer buffer,
                     Map<Short, short[]> eventSpec,
                     IDB2MonitorEventHandler... eventHandlers) throws IOException, DB2EvmException{
      this.readEventHeader(buffer);
      boolean skip = false;
      if (!IsEmptyMethod.isEmpty(eventSpec)){
        if (eventSpec.containsKey((short)this.getElementId())){
          this.structure = eventSpec.get((short)this.getElementId());
          this.parseValue(buffer);
        }else
          skip = true;
      }
      if (!skip &&
          !IsEmptyMethod.isEmpty(eventHandlers)){
        if (LogMethod.isInfoLoggable())
          LogMethod.info("Handling event start position:",getPosition()," typeId:",typeId, " elementId:",elementId, " size:",size);
        for(IDB2MonitorEventHandler h : eventHandlers){
          if (h instanceof IDB2MonitorEventFilter){
            if (((IDB2MonitorEventFilter)h).filterEvent(this).equals(IDB2MonitorEventFilter.ACTION.EXCLUDE))
              break;
          }else
            h.handleEvent(this,IDB2MonitorEventHandler.WHEN.BEGIN);
        }
      }
      position=position+getHeaderByteLength()+this.size;
      if (position>=buffer.capacity())
        return false;
      buffer.position((int)position);
      return true;
    }
    
    /**
     * optimized method to return micro seconds (parses seconds and microseconds and returns micros)
     * @param buffer
     * @return
     * @throws IOException
     * @throws DB2EvmException
     */
    public long parsePosTimeMicros(ByteBuffer buffer)throws IOException, DB2EvmException{
      long secs=0L;
      long mcrsecs=0L;
      for(int i=0;i<2;i++){
        int[] hdr = skipChildEventHeader(buffer);
        if (hdr[2]==SQLM_ELM_SECONDS){
          secs = (Long)fetchData(buffer, (short)hdr[1], hdr[0]);
        }else if (hdr[2]==SQLM_ELM_MICROSEC){
          mcrsecs = (Long)fetchData(buffer, (short)hdr[1], hdr[0]);
        }else{
          throw new DB2EvmException("Unexpected elementID in time structure size:"+hdr[0]+" typeID:"+hdr[1]+" eid:"+hdr[2]);
        }
      }
      return secs*1000L*1000L+mcrsecs;
    }
    
    /** 
     * (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#parseValue(java.nio.ByteBuffer)
     */
    @Override
    public void parseValue(ByteBuffer buffer)throws IOException, DB2EvmException{
      if (buffer==null)
        buffer = this.buffer;
      if (this.typeId==1 && structure!=null){
        LogMethod.info("Linear scan (structure) event:",this," buffer:",buffer);
        while(buffer.remaining()>getHeaderByteLength()){
          int[] hdr = DB2EvmonStreamParser.Event.skipChildEventHeader(buffer);
          LogMethod.info("Child header size=",hdr[0]," type=",hdr[1]," eid=",hdr[2]," ",getEventName(hdr[2])," buffer:",buffer);
          short etype = (short)hdr[2];
          int eidx = Arrays.binarySearch(structure, etype);
          if (eidx>=0){
            LogMethod.info("Requested element found eid=",etype," ",getEventName(etype));
            if (values==null){
              values = new Object[structure.length];
            }
            if (DB2EvmonStreamParser.TIMESTAMP_DATA_TYPES.contains((int)etype)){
              values[eidx] = parsePosTimeMicros(buffer);
            }else{
              if (hdr[1]>1){
                values[eidx] = fetchData(buffer, hdr[1], hdr[0]);
              }
            }
          }else{
            buffer.position(buffer.position()+hdr[0]);
          }
        }
      }else{
        readData(buffer);
      }
      return;
    }
    
    /**
     * return true if string contains chars with types:
     * CONTROL, FORMAT, SURROGATE, PRIVATE_USE or UNASSIGNED
     * @param s
     * @return true if string has binary chars
     */
    public static boolean hasBinaryChars(String s){
      for (int i=0;i<s.length(); i++){
        int c = s.codePointAt(i);
        int t = Character.getType(c);
        switch (t){
        case Character.CONTROL:
        case Character.FORMAT:
        case Character.SURROGATE:
        case Character.PRIVATE_USE:
        case Character.UNASSIGNED :
          return true;
        }
      }
      return false;
    }
    
    /**
    * get object as string (byte arrays are converted to hex strings)
    */
    @Override
    public String toString(){
      StringBuilder sb = new StringBuilder();
      sb.append("DB2EVT(");
      sb.append("level=");sb.append(level);sb.append(",");
      sb.append("name=");sb.append(getEventName());sb.append(",");
      sb.append("eid=");sb.append(this.elementId);sb.append(",");
      sb.append("tid=");sb.append(this.typeId);sb.append(",");
      sb.append("size=");sb.append(this.size);sb.append(",");
      sb.append("pos=");sb.append(this.position);
      if (data!=null){
        sb.append(",");
        sb.append("data=\"");
        sb.append(getDataAsString());
        sb.append("\"");
      }
      sb.append(")");
      return sb.toString();
    }
    
    /** 
     * (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getDataAsString()
     */
    public String getDataAsString(){
      if (data==null){
        return null;
      }else{
        if (data instanceof byte[]){
          if (!isBinaryString()){
            try {
              return new String((byte[])data,"UTF-8");
            } catch (UnsupportedEncodingException e) {
              ;
            }
          }
          return BytesToHexStringMethod.bytesToHexString((byte[])data);
        }else{
          String s = data.toString();
          if (this.getElementId()!=SQLM_ELM_STMT_TEXT &&
              hasBinaryChars(s))
            return BytesToHexStringMethod.bytesToHexString(s.getBytes());
          
          return s;
        }
      }
    }
    /** 
     * (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#isBinaryString()
     */
    @Override
    public boolean isBinaryString(){
      if (this.getElementId()==SQLM_ELM_STMT_TEXT)
        return false;
      if (this.typeId==59 ||
          this.typeId==60)
        return true;
      return false;
    }

    /**
     * reset all internal fields
     */
    @Override
    public void clear(){
      this.position = 0;
      this.nextPosition = 0;
      this.loaded = false;
      this.buffer = null;
      this.size = 0;
      this.elementId = 0;
      this.typeId = 0;
      this.level = 0;
      this.structure = null;
      this.values = null;
      data = null;
    }
    
    @Override
    public IDB2MonitorUpdatableEvent clone(){
      Event e = new Event();
      e.setPosition(this.getPosition());
      e.setSize(this.getSize());
      e.setTypeId(this.getTypeId());
      e.setElementId(this.getElementId());
      e.setLevel(this.getLevel());
      e.setValue(this.getValue());
      e.setParsedStructure(this.getParsedStructure());
      e.setParsedData(this.getParsedData());
      e.setLoaded(this.isLoaded());
      if (this.getBuffer()!=null){
        e.setBuffer(this.getBuffer().duplicate());
        e.getBuffer().order(this.getBuffer().order());
      }

      return e;
      
    }
    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getEventName()
     */
    @Override
    public String getEventName() {
      return SDS_ELEMENT_MAPPINGS.containsKey(this.elementId)?SDS_ELEMENT_MAPPINGS.get(this.elementId):null;
    }
    
    public String getEventName(int elementId) {
      return SDS_ELEMENT_MAPPINGS.containsKey(elementId)?SDS_ELEMENT_MAPPINGS.get(elementId):null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getSize()
     */
    @Override
    public int getSize() {
      return size;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#setSize(int)
     */
    @Override
    public void  setSize(int size) {
      this.size = size;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getTypeId()
     */
    @Override
    public int getTypeId() {
      return typeId;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#setTypeId(int)
     */
    @Override
    public int setTypeId(int typeId){
      int old = this.typeId;
      this.typeId = typeId;
      return old;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getElementId()
     */
    @Override
    public int getElementId() {
      return elementId;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#setElementId(int)
     */
    @Override
    public void setElementId(int elementId){
      this.elementId = elementId;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getValue()
     */
    @Override
    public Object getValue() {
      return data;
    }

    @Override
    public int getLevel() {
      return level;
    }
    
    @Override
    public void setLevel(int level){
      this.level = level;
    }
    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#setValue(java.lang.Object)
     */
    @Override
    public Object setValue(Object value) {
      Object old = this.data;
      this.data = value;
      return old;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#getPosition()
     */
    @Override
    public long getPosition() {
      return position;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IDB2MonitorStreamEvent#setPosition()
     */
    @Override
    public void setPosition(long position) {
      this.position = position;
    }

    /**
     * @return the data
     */
    public Object getData() {
      return data;
    }

    /**
     * @return the nextPosition
     */
    public long getNextPosition() {
      return nextPosition;
    }

    /**
     * @param nextPosition the nextPosition to set
     */
    public void setNextPosition(long nextPosition) {
      this.nextPosition = nextPosition;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IParsedEvent#getParsedStructure()
     */
    @Override
    public short[] getParsedStructure() {
      return structure;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IParsedEvent#setParsedStructure(short[])
     */
    @Override
    public void  setParsedStructure(short[] struct){
      structure = struct;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IParsedEvent#getParsedData()
     */
    @Override
    public Object[] getParsedData() {
      return values;
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.db2.evmon.IParsedEvent#setParsedData(java.lang.Object[])
     */
    @Override
    public void setParsedData(Object[] data){
      values = data;
    }
    @Override
    public ByteBuffer getBuffer() {
      return buffer;
    }

    /**
     * @param buffer the buffer to set
     */
    public void setBuffer(ByteBuffer buffer) {
      this.buffer = buffer;
    }

    public boolean isLoaded() {
      return loaded;
    }

    public void setLoaded(boolean loaded) {
      this.loaded = loaded;
    }
    
    
    
    void writeFormatedHexStr(String hex, PrintStream out){
      int lineLen = 64;
      if (hex.length()<=lineLen){
        out.print(hex);
      }else{
        out.println();
        for (int i=0;i<hex.length();i+=lineLen){
          out.println(hex.substring(i, i+Math.min(lineLen,hex.length()-i)));
        }
      }
    }
    
    void writeFormatedXMLStr(String xml, PrintStream out){
      out.print(xml.replaceAll("\\>\\<", new StringBuilder().append(">").append(System.lineSeparator()).append("<").toString()));
    }
    
    @Override
    public void writeXML(PrintStream out){
      boolean xml = this.getElementId()==SQLM_ELM_DETAILS_XML;
      boolean hex = false;
      String name = getEventName();
      out.print(StringMethods.chars(' ', this.getLevel()));
      out.print('<');
      out.print(name==null?"UNKNOWN":name);
      out.print(" eid=\"");out.print(this.getElementId());out.print("\"");
      if (this.typeId>1){
        out.print(" tid=\"");out.print(this.getTypeId());out.print("\"");
        hex = isBinaryString();
        if (hex) out.print(" hex=\"y\" ");
        out.print(">");
      }else
        out.println(">");
      
      if (this.typeId!=1){
        String d = getDataAsString();
        boolean ne = DB2EvmonStreamParser.needsEscape(d);
        if (ne)
          out.print("<![CDATA[");
        if (hex)
          writeFormatedHexStr(d, out);
        else if (xml)
          writeFormatedXMLStr(d, out);
        else
          out.print(d);
        if (ne)
          out.print("]]>");
      }else{
        for(Event e : this){
          if (e==null)
            break;
          e.writeXML(out);
        }
        out.print(StringMethods.chars(' ', this.getLevel()));
      }
      out.print("</");
      out.print(name==null?"UNKNOWN":name);
      out.println(">");
    }
    /**
     * Create XML block for this data as a string  (children nodes recursively included)
     * @return 
     */
    public String toXML(){
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      PrintStream out = new PrintStream(bo);
      writeXML(out);
      return bo.toString();
    }
    public String toJSON() {
    	ByteArrayOutputStream bo = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bo);
        writeJSON(out);
        return bo.toString();
	}
    @Override
    public void writeJSON(PrintStream out) {
    	String name = getEventName();
        out.print("{e:\"");
        out.print(name==null?"UNKNOWN":name);
        out.print("\",i:");
        out.print(this.getElementId());
        if (this.typeId>1){
          out.print(",t:");out.print(this.getTypeId());
        }else
        	out.println();
        
        if (this.typeId!=1){
        	boolean numeric = isNumeric();
        	out.print(",d:");
        	if (!numeric) out.print('"');
        	out.print(getDataAsString().replace("\\", "\\\\").replace("\"", "\\\""));
        	if (!numeric) out.print('"');
        }else{
          for(Event e : this){
            if (e==null)
              break;
            out.print(StringMethods.chars(' ', this.getLevel()));
            out.print(',');
            e.writeJSON(out);
          }
          out.print(StringMethods.chars(' ', this.getLevel()));
        }
        out.println("}");
     
    }
    public boolean isNumeric() {
    	
    	//8, 16, 32 and 64 bit integer type ids (sorted for binary search)
    	if (Arrays.binarySearch(new int[]{51, 52, 53, 54, 55, 56, 57, 58}, this.getTypeId())>=0)
    		return true;
    	return false;
    }
	@Override
    public Iterator<Event> iterator() {
      return new ChildIterator(this);
    }

  }//end static class Event

  public static final Pattern EVMON_H_SQLM_ELM = Pattern.compile("^\\#define\\s+SQLM_ELM_\\w+\\s+\\d+$");
  public static final Pattern EVMON_H_SQLM_TYPE = Pattern.compile("^\\#define\\s+SQLM_TYPE_\\w+\\s+\\d+.*$");

  /**
   * map sqlelementid to name
   */
  public static final Map<Integer,String> SDS_ELEMENT_MAPPINGS =
          new HashMap<Integer,String>();
  public static final Map<String,Integer> SDS_ELEMENT_REV_MAPPINGS =
          new HashMap<String,Integer>();
  /** eid->description*/
  public static final Map<Integer,String> SDS_ELEMENT_MAPPINGS_DESC =
          new HashMap<Integer,String>();
  static boolean useStdErr = false;
  static int SQLM_ELM_STMT_TEXT_ID;
  static String processUUID = null;
  /** known data type ids */
  public static final Set<Integer> SDS_DATA_TYPES ;
  /**Element ids of times that must be converted to micros*/
  public static final Set<Integer> TIMESTAMP_DATA_TYPES;

  static{
    HashSet<Integer> hs = new HashSet<Integer>(){
      private static final long serialVersionUID = -7559856369416904352L;

      {
      add(1);
      add(50);
      add(51);
      add(52);
      add(53);
      add(54);
      add(55);
      add(56);
      add(57);
      add(58);
      add(59); 
      add(60);
      add(61);
    }};
    SDS_DATA_TYPES = hs;
    HashSet<Integer> hs2 = new HashSet<Integer>(){
      private static final long serialVersionUID = -7559856369416904352L;

      {
      add(947);
      add(220);
      add(217);
      add(943);
      add(944);
      add(945);
      add(942);
      add(228);
      add(575);
      add(842);
      add(843);
    }};
    TIMESTAMP_DATA_TYPES = hs2;
  }
  /** element ids whose byte values are shown as text */
  static final Set<Integer> FORCE_TEXT_VALUE_EID = new HashSet<Integer>(){
    private static final long serialVersionUID = -4388310906953803448L;

    {
    add(312);
  }};

  public static final short SQLM_ELM_EVENT_ACTIVITY = 122;
  public static final short SQLM_ELM_EVENT_ACTIVITYSTMT = 123;
  public static final short SQLM_ELM_EVENT_ACTIVITYVALS = 124;
  public static short SQLM_ELM_APPL_ID = 314;
  public static short SQLM_ELM_UOW_ID = 928;
  public static short SQLM_ELM_ACTIVITY_ID = 926;
  public static short SQLM_ELM_PARENT_ACTIVITY_ID = 929;
  public static short SQLM_ELM_TIME_CREATED = 943;
  public static short SQLM_ELM_TIME_COMPLETED = 945;
  public static short SQLM_ELM_SECONDS = 300;
  public static short SQLM_ELM_MICROSEC = 301;
  public static short SQLM_ELM_QUERY_COST_ESTIMATE = 372;
  public static short SQLM_ELM_QUERY_CARD_ESTIMATE = 373;
  public static short SQLM_ELM_ROWS_READ = 522;
  public static short SQLM_ELM_FETCH_COUNT = 374;
  public static short SQLM_ELM_ROWS_WRITTEN = 523;
  public static short SQLM_ELM_ACT_EXEC_TIME = 942;
  public static short SQLM_ELM_USER_CPU_TIME = 228;
  public static short SQLM_ELM_SYSTEM_CPU_TIME = 575;
  public static short SQLM_ELM_ACTIVITY_SECONDARY_ID = 927;
  public static short SQLM_ELM_PARTIAL_RECORD = 574;
  public static short SQLM_ELM_ACTIVITY_TYPE = 933;
  public static short SQLM_ELM_SESSION_AUTH_ID = 777;
  public static short SQLM_ELM_DETAILS_XML = 989;
  public static short SQLM_ELM_ELM_SQLCA = 576;
  public static short SQLM_ELM_SQLSTATE = 583;
  public static short SQLM_ELM_SQLCAID = 603;
  public static short SQLM_ELM_SQLWARN = 582;
  public static short SQLM_ELM_SQLCODE = 577;
  public static short SQLM_ELM_SQLERRP = 580;
  public static short SQLM_ELM_SQLERRM = 578;
  public static short SQLM_ELM_STMT_ISOLATION = 835;
  public static short SQLM_ELM_STMT_TYPE = 509;
  public static short SQLM_ELM_COMP_ENV_DESC = 836;
  public static short SQLM_ELM_EFF_STMT_TEXT = 991;
  public static short SQLM_ELM_CODEPAGE_ID = 311;
  public static short SQLM_ELM_PREP_TIME = 950;
  public static short SQLM_ELM_STMT_TEXT = 312;
  public static short SQLM_ELM_STMT_VALUE_INDEX = 841;
  public static short SQLM_ELM_STMT_VALUE_ISNULL = 839;
  public static short SQLM_ELM_STMT_VALUE_ISREOPT = 838;
  public static short SQLM_ELM_STMT_VALUE_TYPE = 837;
  public static short SQLM_ELM_STMT_VALUE_DATA = 840;
  public static short SQLM_ELM_CONN_TIME = 220;
  public static short SQLM_ELM_DISCONN_TIME = 215;

  /**
   * parse event monitor file
   * @param evtPath folder or file name
   * @param live if true waits for new files to be generated, if false end once end of existing file is reached
   * @param readTimeoutMS wait time between read attempts
   * @param deleteProcessedSegmentFile delete segment file after being processed
   * @param processingLog log file to be updated with the current segment file and position to allow to continue parsing in case of failure
   * @param exitOnError end processing when parsing a segment file fails
   * @param useMemMap use memory mapping
   * @param readOnly use read only mode (do not lock seg files, do not delete seg file even when it is requested...just handlers will do final event handling)
   * @param runningFileFlag use a file as indication of the running process 
   * @param stopFile file that if exists parser will stop
   * @param eventHandlers event handler array
   * @return byte order used
   * @throws IOException
   * @throws DB2EvmException
   * @throws InitException
   */
  public static ByteOrder parseDB2EventMonitorStream(File evtPath,
                      File sqlmon_h,
                      int buffSize, 
                      ByteOrder bo, 
                      boolean live,
                      boolean exitOnError,
                      boolean deleteProcessedSegmentFile,
                      boolean readOnly,
                      boolean useMemMap,
                      int readTimeoutMS,
                      long flushTimeMS,
                      File processingLog,
                      File runningFileFlag,
                      File stopFile,
                      Map<String, Object> startCond,
                      IDB2MonitorEventHandler... eventHandlers)
          throws IOException, DB2EvmException, ISerializable.InitException{
    RLTPerfTrc.traceBegin("parseDB2EventMonitorStream");
    long startSegPosition = 0;
    if (readOnly)
      deleteProcessedSegmentFile = false;
    DB2EventCounterHandler ctr = null;
    for (IDB2MonitorEventHandler h:eventHandlers){
      if (h instanceof  DB2EventCounterHandler)
        ctr = (DB2EventCounterHandler)h;
    }
    loadEvmMappings(sqlmon_h);
    MultipleEvtFileReader ctl = live?new MultipleEvtFileReader(stopFile,runningFileFlag):null;
    Map<Short, short[]> eventSpec = DB2EvmonStreamParser.getMergedEventSpec(eventHandlers);
    try{
      if (evtPath.isDirectory()){
        File seg = null;
        File startSeg = null;
        File nextSeg = null;
        if (processingLog!=null && processingLog.exists()){
          String[] parts = StringMethods.split(ReadStreamToString.readFileToString(processingLog),":",true);
          if (parts!=null && parts.length>1){
            if (parts.length>2){
              parts[0]=parts[0].toLowerCase();
              if (parts[0].length()>0 && parts[0].charAt(0)=='b')
                bo = ByteOrder.BIG_ENDIAN; 
              else
                bo = ByteOrder.LITTLE_ENDIAN;
              startSegPosition = Long.parseLong(parts[1]);
              startSeg = new File(parts[2]);
            }else{
              startSegPosition = Long.parseLong(parts[0]);
              startSeg = new File(parts[1]);
            }
            startCond.put("continue_seg", startSeg);
            startCond.put("continue_pos", startSegPosition);
            LogMethod.warning("Starting from position:",startSegPosition," seg:",startSeg);
          //force processing starting file to be use, irespective of older segments
            if (!startCond.containsKey("seg"))
              startCond.put("seg", startSeg);
          }
        }
        List<File> segments = getSegmentFiles(evtPath, startCond);
        if (segments.size()==0 && !live){
          LogMethod.warning((live?"":"UI:")+"No event monitor segment files found and no live parameter set, exiting, folder:",evtPath);
          return null;
        }
        long segFileIdx = segments.size()==0?0:getDB2EventMonitorfileIndex(segments.get(0));
        LogMethod.warning((live?"":"UI:")+"Initial file count:",segments.size()," starting from file index:",segFileIdx, live?" live mode on":" live mode off");
        int idx = 0;
        while(!isStopCondition(stopFile, false)){
          if (idx<segments.size()){
            seg = segments.get(idx);
            idx++;
            if(!seg.exists())
              continue;
            segFileIdx = getDB2EventMonitorfileIndex(seg);
            if (idx<segments.size()){
              nextSeg = segments.get(idx);
            }else{
              nextSeg = getDB2EventMonitorFile(evtPath,segFileIdx+1);
            }
          }else{
            seg = getDB2EventMonitorFile(evtPath,segFileIdx);
            nextSeg = getDB2EventMonitorFile(evtPath,segFileIdx+1);
          }
          if (!seg.exists()){
            if (!live){
              LogMethod.info("Exiting, non new segments found and not live mode set!");
              return bo;
            }
            LogMethod.warning((live?"":"UI:")+"Waiting for next segment file:",seg);
            if (!seg.exists()){
              for(IDB2MonitorEventHandler h : eventHandlers){
                h.flushData();
              }
            }
            while(!seg.exists() && !isStopCondition(stopFile, false))
              SleepMethod.sleep(250);
            if (isStopCondition(stopFile, false)){
              LogMethod.info((live?"":"UI:")+"Stopped by stop condition file:",stopFile);
              return bo;
            }
          }
          if (!readOnly && !lockSegment(seg)){
            LogMethod.warning("Skipping locked segment:",seg);
            if (idx>=segments.size())
              segFileIdx++;
            continue;
          }
          if (ctl!=null)
            ctl.setNextSegmentFile(nextSeg);
          if (ctr!=null)
            ctr.setLastSegmentName(seg);
          if (LogMethod.isSevereLoggable())
            LogMethod.severe("Start processing segment:",seg);
          try {
            LogMethod.info((live?"":"UI:")+"Parsing file:",seg," from byte position:",startSegPosition);
            long startTime = System.currentTimeMillis();
            if (useMemMap){
              RLTPerfTrc.traceBegin("prsMMEvtMonSeg:"+seg.getName());
              try{
                //the start position only applies to the segment it was logged for
                bo = parseMemMapDB2EventMonitorStream(seg,seg.equals(startSeg)?startSegPosition:0,readTimeoutMS,
                    bo,ctl,eventSpec,eventHandlers);
              }finally{
                RLTPerfTrc.traceEnd("prsMMEvtMonSeg:"+seg.getName());
              }
            }else{
              RLTPerfTrc.traceBegin("prsEvtMonStrmSeg:"+seg.getName());
              try{
                FileInputStream fin = new FileInputStream(seg);
                if (startSeg!=null && seg.equals(startSeg) && startSegPosition>0)
                  fin.skip(startSegPosition);
                bo = parseDB2EventMonitorStream(fin, 
                    seg.getName().equals("00000000.evt") && startSegPosition==0,
                    -1,buffSize, bo, 0, readTimeoutMS,flushTimeMS,ctl, eventHandlers);
                StreamMethods.closeStream(fin);
              }finally{
                RLTPerfTrc.traceEnd("prsEvtMonStrmSeg:"+seg.getName());
              }
            }
            LogMethod.warning((live?"":"UI:")+"Segment processing elapsed time(ms):",TimeDeltaToString.timeDeltaToStringMS(startTime,System.currentTimeMillis())," seg:",seg.getName());
            if (deleteProcessedSegmentFile){
              LogMethod.warning("Attempting to delete evmon segment file:",seg);
            try{
              if (seg.delete()){
                LogMethod.warning("Deleted seg file:",seg);
              }
            }catch(Exception x){
              LogMethod.warning("Unable to delete:",seg,x);
            }
          }
          deleteLockSegment(seg);
          }catch(Throwable x){
            if (exitOnError){
              LogMethod.severe((live?"":"UI:")+"End processing: due to Exception when parsing event segment file:",seg," error:",x.getMessage());
              LogMethod.severe(x);
              return bo;
            }else{
              LogMethod.severe((live?"":"UI:")+"Continue processing after: Exception when parsing event segment file:",seg," error:",x.getMessage());
              LogMethod.severe(x);
            }
          }finally{
            for(IDB2MonitorEventHandler h : eventHandlers){
              h.segmentClose();
            }
            segFileIdx++;
          }
        }//end while !stop
        return bo;
      }else if(evtPath.isFile()){
        if (useMemMap){
          RLTPerfTrc.traceBegin("prsMMDB2EvtMonSeg:"+evtPath.getName());
          try{
            parseMemMapDB2EventMonitorStream(evtPath,startSegPosition,readTimeoutMS,
                ByteOrder.nativeOrder(),ctl,eventSpec,eventHandlers);
          }finally{
            RLTPerfTrc.traceEnd("prsMMDB2EvtMonSeg:"+evtPath.getName());
          }
        }else{
          FileInputStream fin  = null;
          try{
            RLTPerfTrc.traceBegin("prsDB2EvtMonStrmNoMapSeg:"+evtPath.getName());
            fin = new FileInputStream(evtPath);
            LogMethod.info("UI:Parsing file:"+evtPath);
            bo = parseDB2EventMonitorStream(fin, evtPath.getName().equals("00000000.evt"),-1,buffSize, bo,0,
                  readTimeoutMS,flushTimeMS,ctl,eventHandlers);
          }finally{
            RLTPerfTrc.traceEnd("prsDB2EvtMonStrmNoMapSeg:"+evtPath.getName());
            for(IDB2MonitorEventHandler h : eventHandlers){
              h.segmentClose();
            }
            StreamMethods.closeStream(fin);
          }
        }
        return bo;
      }else
        throw new IOException("Path or file not found:"+evtPath);
    }finally{
      for(IDB2MonitorEventHandler h : eventHandlers){
        h.close();
      }
      RLTPerfTrc.traceEnd("parseDB2EventMonitorStream");
    }
  }

  /**
   * write log data : format:byteoder:last read offset:evm seg name
   * @param eventProcessingLogFile
   * @param nextReadPos
   * @param bo
   * @param segment
   */
  public static void writeSegmentReadLog (File eventProcessingLogFile, long nextReadPos, ByteOrder bo, File segment){
    if (eventProcessingLogFile!=null){
      try {
        WriteStringMethod.writeString(new StringBuilder().append(bo.toString().charAt(0)).append(":").append(Long.toString(nextReadPos)).append(":").append(segment.getAbsolutePath()).toString(), eventProcessingLogFile);
      } catch (IOException e) {
        LogMethod.severe("Unable to write event monitor processing log file!, error:",e);
      }
    }
  }
  
  /**
   * lock a segment so 2 process don't try to use for input
   * @param seg segment file
   * @return true if the segment is locked by this process
   */
  static boolean lockSegment(File seg){
    if (processUUID==null){
      File f = new File("process.uuid");
      try {
        processUUID = ReadStreamToString.readFileToString(f,true);
      } catch (IOException e) {
        LogMethod.warning("process.uuid read error:",e.getMessage());
      }
      if (IsEmptyMethod.isEmpty(processUUID)){
        processUUID  = UUID.randomUUID().toString();
        try {
          WriteStringMethod.writeString(processUUID, f);
        } catch (IOException e) {
          LogMethod.warning("process.uuid write error:",e.getMessage());
        }
      }
      
    }
    File lck = new File(new StringBuilder().append(seg.getAbsolutePath()).append(".lck").toString());
    if (lck.exists()){
      try{
        if (processUUID.equals(ReadStreamToString.readFileToString(lck,true)))
          return true;
        return false;
      }catch(IOException e){
        LogMethod.warning("Segment Lock read error, file:",lck," error:",e.getMessage());
        return false;
      }
    }
    try{
      WriteStringMethod.writeString(processUUID, lck);
    }catch(IOException e){
      LogMethod.warning("Unable to write to file:",lck," Error:",e.getMessage());
      return false;
    }
    try{
      if (processUUID.equals(ReadStreamToString.readFileToString(lck,true)))
        return true;
    }catch(IOException e){
      LogMethod.warning("Unable to read file:",lck," Error:",e.getMessage());
    }
    return false;
    
  }
  
  static void deleteLockSegment(File seg){
    File lck = new File(new StringBuilder().append(seg.getAbsolutePath()).append(".lck").toString());
    if (lck.exists()){
      lck.delete();
    }
  }

  /**
   * parse input stream containing DB2 event monitor events - blocking until connection is closed/end of stream
   * @param istr input stream
   * @param streamHead true for files with header
   * @param level the current processing level (restricted >= this level) start
   * @param continueQuery optional continue query used when blocking execution is not required
   * @throws IOException
   */
  public static ByteOrder parseDB2EventMonitorStream(InputStream istr,
                                    boolean streamHead,
                                    int maxLevel,
                                    int buffSize,
                                    ByteOrder bo,
                                    int level,
                                    int readTimeoutMS,
                                    long flushTimeMS,
                                    IContinueInquery continueQuery,
                                    IDB2MonitorEventHandler... eventHandlers)
      throws IOException{
    /*
     * read header parse
     * if each buffer has data :: then event data
     * else not end of file?
     * fetch next buffer
     * read header
     * read event content
     * parse
     */
    Event evt = new Event();
    evt.setLevel(level);
    ByteBuffer buf = ByteBuffer.allocateDirect(buffSize);
    ReadableByteChannel bc = Channels.newChannel(istr);
    long version;
    try{
      if (streamHead){
        buf.limit(DB2_EVMON_STREAM_HEADER_BYTE_LENGTH);
        if (!ensureReadSize(buf,bc,readTimeoutMS,flushTimeMS,continueQuery))
          throw new IOException("No more data in the input stream!");
        if (buf.getInt()==0)
          bo = ByteOrder.LITTLE_ENDIAN;
        else
          bo = ByteOrder.BIG_ENDIAN;
        buf.order(bo);
        //version
        version = BinaryParserMethods.readUInt32(buf);
        version = BinaryParserMethods.readUInt32(buf);
        LogMethod.info("Read EVT Head: order="+bo+" version="+version);
      }
      buf.order(bo);
      while(evt.read(buf,bc,level,maxLevel,readTimeoutMS,flushTimeMS,continueQuery,eventHandlers));
      return bo;
    }finally{
      bc.close();
    }
  }//end method parseDB2EventMonitorStream
  /**
   * Writer to log file handling parse location
   *
   */
  public static class SegmentReadLogWriter extends Worker{

    private static final long serialVersionUID = -7176411870099823273L;
    private File logFileName;
    private File seg;
    private ByteOrder bo;
    private long readOffset;
    private List<IDB2MonitorEventHandler> flushHandlers;
    public SegmentReadLogWriter(IWorkerContainer container) {
      super(container, SegmentReadLogWriter.class.getSimpleName());
      setThreadPoolingDellayMS(100);
      setThreadWorkCycleTimeMS(3000);
      this.setDaemon(true);
      this.startProcessing();
    }
    public void addHandler(IDB2MonitorEventHandler h){
      if (flushHandlers==null)
        flushHandlers = new ArrayList<IDB2MonitorEventHandler>();
      flushHandlers.add(h);
    }
    @Override
    public void onePassRun() throws Exception {
      if (logFileName!=null && seg!=null)
        writeSegmentReadLog(logFileName, readOffset, bo, seg);
      if (!IsEmptyMethod.isEmpty(flushHandlers)){
        for(IDB2MonitorEventHandler h : flushHandlers){
          h.flushData();
        }
      }
    }

    public synchronized void setLogName(File logName){
      this.logFileName = logName;
    }
    
    public synchronized void setInfo(ByteOrder bo,long offset, File seg){
      this.bo = bo;
      this.readOffset = offset;
      this.seg = seg;
    }
  }
  static final SegmentReadLogWriter LOG_WRITER = new SegmentReadLogWriter(null);

  static final String XML_SPEC_CHARS = "<&";

  /**
   * parse mmap input stream containing DB2 event monitor events (file mapping use faster than regular input stream)
   * @param seg segment file to parse
   * @param offset start position in the segment file
   * @param continueQuery optional continue query used when blocking execution is not required
   * @throws IOException
   */
  public static ByteOrder parseMemMapDB2EventMonitorStream(File seg,
                                    long offset,
                                    int readWaitMS,
                                    ByteOrder bo,
                                    IContinueInquery continueQuery,
                                    Map<Short, short[]> eventSpec,
                                    IDB2MonitorEventHandler... eventHandlers)
      throws IOException, DB2EvmException, ISerializable.InitException{
    /*
     * read header parse
     * if each buffer has data :: then event data
     * else not end of file?
     * fetch next buffer
     * read header
     * read event content
     * parse
     */
    ByteBuffer buf = null;
    DB2EventMonitorStreamHead hdr = null;
    RandomAccessFile rseg = new RandomAccessFile(seg, "r");
    FileChannel chn = rseg.getChannel();
    try{
      if (bo==null)
        bo = ByteOrder.nativeOrder();
      int mapSizeThreshold = 1024*1024*1;//1mb
      long rsegLen = rseg.length();
      if (rsegLen==0)
        return bo;
      int nmaps = (int)((rsegLen-offset)/Integer.MAX_VALUE);
      if (nmaps>0){
        throw new DB2EvmException("The event monitor file segment must be under 2GB! current size:"+rsegLen);
      }
      int mapSize = (int)(rsegLen-offset);
      long streamCurrentPos = 0;
      
      boolean useMemMap = true;
      if (useMemMap){
        LogMethod.info("b6da5ec1-57dd-498f-aa07-e4b565ab2532","\nMemoryMapping file:",seg," offset=",offset," size=",mapSize);
        buf = chn.map(FileChannel.MapMode.READ_ONLY, offset, mapSize);
        ((MappedByteBuffer)buf).load();
        streamCurrentPos = offset;
        LogMethod.info("b6da5ec1-57dd-498f-aa07-e4b565ab2532","\nMemory map loaded!");
      }else{
        
        buf = ByteBuffer.allocate(mapSizeThreshold);
        chn.position(offset);
        if (offset==0){
          buf.limit(DB2_EVMON_STREAM_HEADER_BYTE_LENGTH);
          ensureReadSize(chn, buf, readWaitMS, continueQuery);
        }
        streamCurrentPos = chn.position();
        
      }
      buf.order(bo);
      Event evt  = null;
      if (offset==0 && seg.getName().equals("00000000.evt")){
        hdr = parseStreamHeader(buf);
        bo = hdr.byteOrder;
        streamCurrentPos+=DB2_EVMON_STREAM_HEADER_BYTE_LENGTH;
        LogMethod.info("Read EVN Head: order="+hdr.byteOrder+" version1="+hdr.version1+" version2="+hdr.version2);
      }
      evt = new Event();
      while (true){
        if (useMemMap){
          if (readEventHeader(buf, streamCurrentPos, evt) &&
              readEventBody(buf, evt)){//always sets pos correctly
            //mapped buffer positions are relative to the mapping offset
            streamCurrentPos = offset+buf.position();
          }
        }else{
          if (readEventHeader(chn,buf,evt,readWaitMS,continueQuery)){
            buf = readEventBody(chn,buf,evt,readWaitMS,continueQuery);
          }
          streamCurrentPos =chn.position();
          
        }
        LOG_WRITER.setInfo(bo, streamCurrentPos, seg);
        if (!evt.loaded){
          if (useMemMap && continueQuery!=null && continueQuery.shouldContinue()){
            //switch mem map to data loading
            useMemMap = false;
            buf = ByteBuffer.allocate(mapSizeThreshold).order(bo);
            chn.position(streamCurrentPos);
          }else
            break;
        }else{
          parseEventBody(evt,eventSpec);
          applyEventHandlers(seg, evt, eventHandlers);
        }
        evt.clear();
      }
      return bo;
    }finally{
      for(int i=0;i<eventHandlers.length;i++){
        eventHandlers[i].flushData(); // in case
      }
      chn.close();
      rseg.close();
    }
  }//end method parseDB2EventMonitorStream
  /**
   * read event header from memory mapped buffer 
   * @param buf buffer to read from
   * @param streamCurrentPos
   * @param evt
   * @return true is there is more data false if end of buffer is reached
   * @throws IOException
   * @throws DB2EvmException
   */
  public static boolean readEventHeader(ByteBuffer buf, long streamCurrentPos, Event evt) throws IOException, DB2EvmException{
    evt.setPosition(streamCurrentPos);
    if (buf.remaining()<Event.getHeaderByteLength()){
      evt.setLoaded(false);
      return false;
    }
    evt.readEventHeader(buf);
    evt.setNextPosition(streamCurrentPos+Event.getHeaderByteLength()+evt.getSize());
    evt.setLoaded(true);
    return true;
  }
  /**
   * 
   * @param chn input channel
   * @param buf memory buffer to read header size bytes
   * @param evt destination event to initialize
   * @param readWaitMS wait time between attempts
   * @param continueQuery optional query to abort the file reading
   * @return true if there was anoter event in the file false otherwise  (for fale end of file is likely reached)
   * @throws IOException
   * @throws DB2EvmException
   */
  public static boolean readEventHeader(SeekableByteChannel chn, ByteBuffer buf, Event evt, int readWaitMS, IContinueInquery continueQuery) throws IOException,DB2EvmException{
    evt.setPosition(chn.position());
    buf.clear();
    buf.limit(Event.getHeaderByteLength());
    if (!ensureReadSize(chn, buf, readWaitMS, continueQuery)){
      evt.setLoaded(false);
      return false;
    }
    evt.readEventHeader(buf);
    evt.setNextPosition(evt.getPosition()+Event.getHeaderByteLength()+evt.getSize());
    evt.setLoaded(true);
    return true;
  }
  /**
   *  resize buffer if initialCapacity is not enough and read event data as needed
   * @param bc channel
   * @param buf buffer to read from
   * @param evt event to initialize
   * @param readWaitMS read attempt wait time
   * @param continueQuery optional query to abort file reading
   * @return the buffer in the event of resize 
   * @throws IOException
   */
  public static ByteBuffer readEventBody(SeekableByteChannel bc, ByteBuffer buf, Event evt, int readWaitMS, IContinueInquery continueQuery) throws IOException{
    if (buf.capacity()<evt.getSize()){
      ByteOrder bo = buf.order();
      buf = ByteBuffer.allocate(evt.getSize());
      buf.order(bo);
    }
    buf.clear();
    buf.limit(evt.getSize());
    if (!ensureReadSize(bc, buf, readWaitMS, continueQuery)){
      evt.setLoaded(false);
      return buf;
    }
    evt.setLoaded(true);
    evt.setBuffer(buf);
    return buf;
  }
  /** set Event buffer 
   * @param buf buffer to position to next event and get data
   * @param evt event to initialize
   * @return
   */
  public static boolean readEventBody(ByteBuffer buf, Event evt) throws IOException{
    if (buf.remaining()<evt.getSize()){
      evt.setLoaded(false);
      return false;
    }
    evt.setLoaded(true);
    evt.setBuffer(buf.slice());
    evt.getBuffer().order(buf.order());
    evt.getBuffer().limit(evt.getSize());
    buf.position(buf.position()+evt.getSize());
    return true;
  }
  /**
   * parse event from the input buffer
   * @param e event to process
   * @throws IOException
   * @throws DB2EvmException
   */
  public static void parseEventBody(Event e, Map<Short, short[]> eventSpec) throws IOException, DB2EvmException{
    e.getBuffer().mark();
    if (!IsEmptyMethod.isEmpty(eventSpec)){
      short[] struct = eventSpec.get((short)e.getElementId());
      if (struct==null)
        struct = eventSpec.get((short)0);
      if (struct!=null){
        e.setParsedStructure(struct);
        e.parseValue(null);
        e.getBuffer().rewind();
      }
    }
  }
  /**
   * call handlers for current event
   * @param evt
   * @param eventHandlers
   * @throws IOException
   * @throws DB2EvmException
   */
  public static void applyEventHandlers(File seg,Event evt,IDB2MonitorEventHandler... eventHandlers) throws IOException, DB2EvmException, ISerializable.InitException{
    if (!IsEmptyMethod.isEmpty(eventHandlers)){
      if (LogMethod.isInfoLoggable())
        LogMethod.info("Handling event start position:",evt);
      boolean clone = evt.getParsedStructure()==null;//parse structure method does inplace update
      for(IDB2MonitorEventHandler h : eventHandlers){
        h.setProcessedSegment(seg);
        if (h instanceof IDB2MonitorEventFilter){
          if (((IDB2MonitorEventFilter)h).filterEvent(clone?evt.clone():evt).equals(IDB2MonitorEventFilter.ACTION.EXCLUDE))
            return;
        }else
          h.handleEvent(clone?evt.clone():evt,IDB2MonitorEventHandler.WHEN.NONE);

      }
    }
    return;
  }

  /**
   * event evmon stream header
   *
   */
  public static class DB2EventMonitorStreamHead{
    long version1;
    long version2;
    ByteOrder byteOrder = ByteOrder.nativeOrder();
  }

  /**
   * convert sqlmon header
   * @param buffer
   * @return
   */
  public static DB2EventMonitorStreamHead parseStreamHeader(ByteBuffer buffer){
    DB2EventMonitorStreamHead hdr  = new DB2EventMonitorStreamHead();
    if (buffer.getInt()==0)
      hdr.byteOrder = ByteOrder.LITTLE_ENDIAN;
    else
      hdr.byteOrder = ByteOrder.BIG_ENDIAN;
    buffer.order(hdr.byteOrder);
    hdr.version1 = BinaryParserMethods.readUInt32(buffer);
    hdr.version2 = BinaryParserMethods.readUInt32(buffer);
    return hdr;
  }
  public static Map<Short, short[]> getMergedEventSpec(IDB2MonitorEventHandler... eventHandlers){
    Map<Short, short[]> struct = new HashMap<Short, short[]>();
    for(IDB2MonitorEventHandler h : eventHandlers){
      Map<Short, short[]> s = h.getEventSpec();
      if (s!=null){
          for(Short key : s.keySet()){
            if (struct.containsKey(key)){
              short[] od = struct.get(key);
              short[] nd = s.get(key);
              if (nd.length>od.length){
                od = Arrays.copyOf(od, nd.length);
                for(int i=struct.get(key).length;i<nd.length;i++)
                  od[i] = nd[i];
              }else{
                boolean diff = false;
                for(int i=0;i<Math.min(nd.length, od.length);i++){
                  if (od[i]!=nd[i]){
                    diff=true;
                    break;
                  }
                }
                if (diff){
                  Set<Short> x = new HashSet<Short>();
                  for(int i=0;i<nd.length;i++)
                    x.add(nd[i]);
                  for(int i=0;i<od.length;i++)
                    x.add(od[i]);
                  List<Short> l = new ArrayList<Short>();
                  l.addAll(x);
                  nd = new short[l.size()];
                  for(int i=0;i<nd.length;i++)
                    nd[i] = l.get(i);
                  Arrays.sort(nd);
                  od = nd;
                }
              }
              struct.put(key, od);
            }else{
              struct.put(key, s.get(key));
            }
          }
      }// !=null
  }//for handlers
  return struct.size()==0?null:struct;
  }
  public static File getDB2sqlmon_h(){
    return new File(new File((String)System.getenv().get("HOME")),"sqllib/include/sqlmon.h");
  }
  public static final BufferedReader getEvmonHReader(File src) throws FileNotFoundException{
    File f = null;
    String s = null;
    if (src!=null && src.exists())
      f=src;
    if (f==null){
      s = System.getenv("DB2HOME");
      if (s!=null)
        f = new File(System.getenv("DB2HOME"));
    }
    if (f==null || !f.isFile())
      f=getDB2sqlmon_h();
    if (f==null || !f.exists()){
      s = (String)System.getenv().get("SQLMON_H");
      if (s!=null)
        f = new File(s);
    }
    if (f!=null && f.exists()){
      LogMethod.info("Loading DB2 eventmonitor header data from:",f);
      return new BufferedReader(new FileReader(f));
    }else
      return null;
  }//end method getEvmonHReader
  /**
   * load id->name mapping from local or standard db2 installation <evmon.h>
   * @throws IOException
   */
  public static void loadEvmMappings(File src) throws IOException{
    /*
    #define SQLM_ELM_ACTIVITY_ID     926
    #define SQLM_ELM_ACTIVITY_TYPE   933
    */
    if (SDS_ELEMENT_MAPPINGS.size()>0)
      return;

    synchronized(DB2EvmonStreamParser.class){
      try{
        String resName = new StringBuilder().append(DB2EvmonStreamParser.class.getSimpleName()).append(".default.sqlmon.h").toString();
        BufferedReader fin = getEvmonHReader(src);
        if (fin==null){
          InputStream xin = GetResourceAsStreamMethod.getResourceAsStream(resName, DB2EvmonStreamParser.class);
          if (xin!=null)
            LogMethod.info("Loading DB2 eventmonitor header info from default resource:",resName);
          fin = xin==null?null:new BufferedReader(new InputStreamReader(xin));
          if (fin==null){
            LogMethod.warning("Unable to find DB2 sqlmon.h file in the standard paths $DB2HOME, $HOME/sqllib/include, $SQLMON_H or sqlmon.h (resource in this package)");
            return;
          }
        }
        String line = null;
        String lastLine =null;
        int lno = 0;
        while(true){
          line = fin.readLine();
          lno++;
          if (line==null)
            break;
          line = line.trim();
          Matcher m = EVMON_H_SQLM_ELM.matcher(line);
          if (m.matches()){
            try{
              String[] cols = line.split("\\s+");
              int i = Integer.parseInt(cols[2]);
              if (cols[1].trim().equalsIgnoreCase("SQLM_ELM_STMT_TEXT"))
                SQLM_ELM_STMT_TEXT_ID = i;
              SDS_ELEMENT_MAPPINGS.put((Integer)i, cols[1]);
              SDS_ELEMENT_REV_MAPPINGS.put(cols[1],i);
              if (lastLine!=null && lastLine.startsWith("/*")){
                SDS_ELEMENT_MAPPINGS_DESC.put(i, lastLine.replace("/*", "").replace("*/", "").trim());
              }
            }catch(Throwable x){
              LogMethod.warning(new StringBuilder("Error when parsing line:").append(lno).append("'").append(line).append("' error:").append(x).toString());
            }
          }
          m = EVMON_H_SQLM_TYPE.matcher(line);
          if (m.matches()){
            try{
              String[] cols = line.split("\\s+");
              int i = Integer.parseInt(cols[2]);
              if (!SDS_DATA_TYPES.contains((Integer)i))
                LogMethod.severe("New or unknown type id="+i+" from evmon.h line:"+lno+" '"+line+"'");
            }catch(Throwable x){
              LogMethod.warning(new StringBuilder("Error when parsing line:").append(lno).append("'").append(line).append("' error:").append(x).toString());
            }
          }
          lastLine=line;
        }
      }catch(IOException e){
        LogMethod.severe(new StringBuilder("Unable to load DB2 evmon.h mappings error:").append(e).toString());
        return;
      }finally{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bos);
        out.println("SDS_ELEMENT_MAPPINGS");
        out.println(StringMethods.chars('-', 75));
        WriteMapToStream.writeMapIntToStream(SDS_ELEMENT_MAPPINGS, out);
        out.println(StringMethods.chars('-', 75));
        out.flush();
        LogMethod.warning("DB2 mappings and types loaded from:",src," data:\n",bos.toString());
        if (IsEmptyMethod.isEmpty(SDS_ELEMENT_MAPPINGS))
          throw new IOException("Unable to load DB2 eventmonitor header (sqlmon.h) data, terminating processing!");
      }
    }
  }

  /**
   * ensure buffer has enough data
   * @param buf
   * @param bc
   * @param readTimeoutMS
   * @param continueQuery
   * @throws IOException
   */
  static boolean ensureReadSize(ByteBuffer buf, ReadableByteChannel bc,int readTimeoutMS,long flushTimeMS, IContinueInquery continueQuery, IDB2MonitorEventHandler... eventHandlers) throws IOException{
    long start = System.currentTimeMillis();

    while(buf.hasRemaining()){
      bc.read(buf);
      if (buf.hasRemaining()){
        if (continueQuery==null)
          return false;
        if (!continueQuery.shouldContinue())
          return false;
        if (readTimeoutMS>0)
          SleepMethod.sleep(readTimeoutMS);
        if (flushTimeMS>0 && System.currentTimeMillis()-start>flushTimeMS){
          for(IDB2MonitorEventHandler h : eventHandlers){
            h.flushData();
          }
          start = System.currentTimeMillis();
        }
      }
    }
    buf.flip();
    return true;
  }

  /**
   * ensure buffer has enough data so it can be read
   * @param bc
   * @param buf
   * @param continueQuery
   * @throws IOException
   */
  static boolean ensureReadSize(ReadableByteChannel bc,
                                ByteBuffer buf,
                                int readWaitMS,
                                IContinueInquery continueQuery) throws IOException{
    while(buf.hasRemaining()){
      bc.read(buf); 
      if (buf.hasRemaining()){
        if (continueQuery==null)
          return false;
        if (!continueQuery.shouldContinue())
          return false;
        if (readWaitMS>0)
          SleepMethod.sleep(readWaitMS);
      }
    }
    buf.flip();
    return true;
  }

  /**
   * get DB2 evmon file index relative to filename
   * @param f
   * @return
   */
  public static long getDB2EventMonitorfileIndex(File f){
    String name = f.getName();
    if (!name.endsWith(".evt"))
      return -1;
    name = name.substring(0,name.length()-".evt".length());
    return Long.valueOf(name);
  }

  /**
   * get segment file for the index (e.g. <code>00000000.evt</code>)
   * @param folder dir
   * @param idx fileindex to get
   * @return
   */
  public static File getDB2EventMonitorFile(File folder, long idx){
    return new File(folder,new StringBuilder().append(StringMethods.format_long(idx,8,'0')).append(".evt").toString());
  }

  /**
   * parse start condition
   * @param cond comma separated key:value (only seg can be anything else is string)
   * @return key value pair in the map
   */
  public static Map<String, Object>  parseDB2EvmonStartCond(String cond){
    Map<String, Object> m = new HashMap<String, Object>();
    if (cond==null)
      return m;
    String[] pairs = StringMethods.split(cond, ",",true);
    for(int i=0;i<pairs.length;i++){
      String[] fields = StringMethods.split(pairs[i], ":",true);
      if (fields==null || fields.length<2)
        continue;
      if (fields[0].equalsIgnoreCase("seg")){
        m.put(fields[0], getDB2EventMonitorFile(null, Integer.parseInt(fields[1])));
      }else{//default handling is as string value...
        m.put(fields[0], fields[1]);
      }
    }
    return m;
  }

  /**
   * This is called in between segment files to determine real stop condition
   * @param stopFile
   * @param defVal
   * @return
   */
  public static boolean isStopCondition(File stopFile,boolean defVal){
    if (stopFile==null)
      return defVal;
    return stopFile.exists();
  }
  static boolean needsEscape(String s){
    for(int i=0;i<s.length();i++){
      char c = s.charAt(i);
      if (XML_SPEC_CHARS.indexOf(c)>=0)
        return true;
      if (!Character.isValidCodePoint(c))
        return true;
    }
    return false;
  }
  /**
   * get name id's mapping (short cut for array of names)
   * array
   * @param elementNames
   * @return
   * @throws DB2EvmException 
   */
  public static int[] toElementId(String... elementNames) throws DB2EvmException{
    int[] a = new int[elementNames.length];
    for(int i=0;i<a.length;i++){
      if (!SDS_ELEMENT_REV_MAPPINGS.containsKey((Object)elementNames[i]))
        throw new DB2EvmException("Unknown Element Name ID:"+elementNames[i]);
      a[i] = SDS_ELEMENT_REV_MAPPINGS.get((Object)elementNames[i]);
    }
    return a;
  }
  
  /**
   * get list of files to process
   * @param evtPath
   * @param startCond
   * @return
   */
  static List<File> getSegmentFiles(File evtPath, Map<String, Object> startCond){
    List<File> files = new ArrayList<File>();
    File[] fl = evtPath.listFiles(new FilenameFilter() {
      
      @Override
      public boolean accept(File dir, String name) {
        return name.endsWith(".evt");
      }
    });
    if (fl==null){
      return null;
    }
    for(int i=0;i<fl.length;i++)
      files.add(fl[i]);
    files.sort(new Comparator<File>() {
      public int compare(File o1, File o2) {
        return o1.getName().compareTo(o2.getName());
      } 
    } );
    if (startCond!=null && startCond.containsKey("seg") && files.size()>0){
      //filter out earlier segment files
      File fromSegName = (File)startCond.get("seg");
      long idx = getDB2EventMonitorfileIndex(fromSegName);
      while(files.size()>0 && getDB2EventMonitorfileIndex(files.get(0))< idx){
        files.remove(0);
      }
    }
    return files;
  }
  /**
   * read log file from continuation
   * @param processingLog
   * @return [0]bo [1]long position [2]File
   * @throws IOException
   */
  public static Object[] parseProcessingLog(File processingLog)throws IOException{
    Object[] defaults = new Object[]{ByteOrder.nativeOrder(),0l,null};
    Object[] result = defaults;
    String[] parts = null;
    if (processingLog!=null && processingLog.exists()){
      parts = StringMethods.split(ReadStreamToString.readFileToString(processingLog),":",true);
      if (parts!=null && parts.length>1){
        if (parts.length>2){
          parts[0]=parts[0].toLowerCase();
          if (parts[0].length()>0 && parts[0].charAt(0)=='b')
            result[0] = ByteOrder.BIG_ENDIAN; 
          else
            result[0] = ByteOrder.LITTLE_ENDIAN;
          result[1] = Long.parseLong(parts[1]);
          result[2] = new File(parts[2]);
        }else{
          result[1]= Long.parseLong(parts[0]);
          result[2] = new File(parts[1]);
        }
      }
    }
    return result;
  }
  /**
   * decode event monitor data into xml, js or csv output
   * @param src file or folder
   * @param _ui
   * @return count of events
   * @throws IOException
   * @throws ISerializable.InitException
   * @throws DB2EvmException
   */
  @UIAttr(UUID="db6392a1-2905-46f2-9379-1495d97aa71f",
        name="db2_evmon_decode",
        paramNames="src,outputFile,outputType,includeXpath,isHeader,useMemMap,startFrom,options,sqlmon_h,readTimeoutMS,bufferSize,flushTimeMS,_ui")
  public static long parseEventMonitorData(File src,
          File outputFile,
          String outputType,
          String includeXpath,
          boolean isHeader,
          boolean useMemMap,
          String startFrom,
          String[] options,
          File sqlmon_h,
          int readTimeoutMS,
          int bufferSize,
          long flushTimeMS,
          IAppHumanInterface.IProcessUserInterface _ui) throws IOException,ISerializable.InitException, DB2EvmException{
    PrintStream out = null;
    if (outputFile!=null){
      out = new PrintStream(outputFile);
    }//else defaults to user out
    if (out==null)
      out = _ui==null?null:_ui.getUserOutputStream();
    
    IDB2MonitorEventHandler handler=null;
    IDB2MonitorEventHandler countEvents = null;
    IDB2MonitorEventHandler[] handlers = new IDB2MonitorEventHandler[2];
    try{
      if (outputFile!=null){
        if (outputFile.getName().endsWith(".xml"))
          outputType = "xml";
        else if (outputFile.getName().endsWith(".csv"))
          outputType = "csv";
        else if (outputFile.getName().endsWith(".js"))
          outputType = "js";
        else
          throw new IOException(new StringBuilder("Unable to handle extension:").append(outputType).toString());
      }
      
      if (outputType==null)
        outputType = "xml";

      if(outputType.equalsIgnoreCase("xml")){
        handler = new DB2MonitorToXMLEventHandler(out);
        if (options!=null)
          ((DB2MonitorToXMLEventHandler)handler).setOptions(options);
      }else if(outputType.equalsIgnoreCase("js")){
        handler = new DB2MonToJsonEventHandler(out);
      }
      else if (outputType.equalsIgnoreCase("csv")){
        handler = new DB2MonToCSVEventHandler(SQLM_ELM_EVENT_ACTIVITY, true, null, new DB2MonToCSVEventHandler.WriteToCSVStreamSimpleHandler(out));
      }

      if (handler instanceof ISerializable)
        ((ISerializable)handler).initOnce();
      
      Map<String, Object> startCond = parseDB2EvmonStartCond(startFrom);
      countEvents = new DB2EventCounterHandler();
      handlers[0] = handler;
      handlers[1] = countEvents;
      parseDB2EventMonitorStream(src, sqlmon_h, bufferSize, ByteOrder.nativeOrder(), false, false, false, true, useMemMap,
                  readTimeoutMS, flushTimeMS, null,null, null, startCond, handler, countEvents);
      LOG_WRITER.addHandler(countEvents);
      return ((DB2EventCounterHandler)countEvents).getCount();
    }finally{
      if (!IsEmptyMethod.isEmpty(handlers)){
        for(IDB2MonitorEventHandler h : handlers){
          h.flushData();
          h.close();
        }
      }
      if (out!=null){
        out.flush();
        out.close();
      }
      if (LOG_WRITER!=null)
        LOG_WRITER.stopProcessing();
      LogMethod.warning("UI:End processing");
    }
  }

  

/**
  * 
  * <p><b>Description</b>: Parse and store DB2 Event Monitor file segements to database or CSV file.
  * The data can be loaded using multiple threads and db2 bulk insert mechanisms.
  * </p>
  * 
  * @param src 
  * Name of the evmon segment file directory.
  * File seg name lake if the form <code>{ordinal}.evt</code> {0000000001.evt,0000000002.evt, ...}
  * @param dbAlias cataloged alias of target database (can be null and handled as CSV storage init)
  * @param dbFolder optional folder used by the storage handlers (xml: the output file)
  * @param optimization when it starts with "auto" threads and load mode are chosen from the segment file sizes
  * @param handlers optional list of task to execute  count,actBktStats,wlStore,conStore,xml,csv or class:x.y.z
  * @param wlRootName storage root name (defaults to the src name)
  * @param live when true waits for new segment files until the stop file is created
  * @param exitOnError end processing when parsing a segment file fails
  * @param deleteProcessedSegmentFile whether the file segment can be deleted after processing
  * @param readOnly if true nothing will be updated on disk
  * @param useMemMap use native (os) memory mapping
  * @param compressOutput generate zip archive (with csv file entries)
  * @param useDB2Load use DB2 bulk load (negligible when dbAlias==null)
  * @param restart Delete processingLog and force reparsing from scratch
  * @param skipLoadPrevCsv ignore CSV files left from a previous load
  * @param readTimeoutMS wait time between read attempts
  * @param flushTimeMS - interval to flush handlers while waiting for data
  * @param bufferSize - default buffer size to init at first parsing
  * @param commitSize - commit size (currently unused)
  * @param maxThreads - max parallel threads to use
  * @param maxLoadThreads - max parallel load threads to use
  * @param processingLog content trigger data:{bigEndian/smallEndian}:{current position}:{absoluteFile name}
  * @param startFrom comma separated key:value string when parsing data starting from position
  * @param sqlmon_h - path to sqlmon.h file
  * @param _ui  user interface
  * @throws IOException
  * @throws ISerializable.InitException - on initialization codes
  * @throws DB2EvmException DB2 Event Monitor and bulk insert errors
*/
@UIAttr(UUID="5af0407c-8d17-4ac4-81bc-b6c514ff3c73",
      name="db2_evmon_wlp",
        paramNames="src,dbAlias,dbFolder,optimization,handlers,wlRootName,live,exitOnError,deleteProcessedSegmentFile,readOnly,useMemMap,compressOutput,"
                + "useDB2Load,restart,skipLoadPrevCsv,readTimeoutMS,flushTimeMS,bufferSize,commitSize,maxThreads,maxLoadThreads,processingLog,startFrom,sqlmon_h,_ui")
public static void parseAndStoreEventMonitorData(File src,
                             String dbAlias,
                             File dbFolder,
                             String optimization,
                             String[] handlers,
                             String wlRootName,
                             boolean live,
                             boolean exitOnError,
                             boolean deleteProcessedSegmentFile,
                             boolean readOnly,
                             boolean useMemMap,
                             boolean compressOutput,
                             boolean useDB2Load,
                             boolean restart,
                             boolean skipLoadPrevCsv,
                             int readTimeoutMS,
                             long flushTimeMS,
                             int bufferSize,
                             int commitSize,
                             int maxThreads,
                             int maxLoadThreads,
                             File processingLog,
                             String startFrom, 
                             File sqlmon_h,
                             IAppHumanInterface.IProcessUserInterface _ui)
    throws IOException, ISerializable.InitException, DB2EvmException{
	RLTPerfTrc.enableTraceSafe();
    RLTPerfTrc.traceBegin("main");
    RLTPerfTrc.traceBegin("setup");
    RLTEnv env = RLTEnv.getRLTEnvInstance();

    if (src==null)
      src=GetCWDMethod.getCWD();

    loadEvmMappings(sqlmon_h);
    if (processingLog==null)
      processingLog = new File("processingLog.txt");
    if (restart && processingLog.exists())
      processingLog.delete();
    LOG_WRITER.setLogName(processingLog);
    Map<String, Object> startCond = parseDB2EvmonStartCond(startFrom);

    File stopFile = new File(GetCWDMethod.getCWD(),new StringBuilder().append("parseDB2EvmonFiles_").append(GetMyPID.getMyPid()).append(".stop_rq.txt").toString());
    File stopFileInit = new File(GetCWDMethod.getCWD(),new StringBuilder().append("parseDB2EvmonFiles_").append(GetMyPID.getMyPid()).append(".running.txt").toString());
    Worker.removeAllControllFiles(GetCWDMethod.getCWD());
    LogMethod.warning("Using stop file:",stopFile,"\n initialStopfile:",stopFileInit);
    Worker.createControlFileContent(stopFileInit, new StringBuilder().append("DB2 event monitor parser for folder:").append(src).toString());

    if (optimization.startsWith("auto")){
        long smallSizeLimit = GetLongMethod.getLong("db2_emon_wlp.evmonFileSmallSizeLimit",env,100l*1024*1024);
        long meduimSizeLimit = GetLongMethod.getLong("db2_emon_wlp.evmonFileMediumSizeLimit",env,500l*1024*1024);
        long srcLen = 0;
        if (!src.isFile()){
          Object[] l = parseProcessingLog(processingLog);
          if (l[2]!=null){
            //force starting file if processing log is available
            startCond.put("seg", (File)l[2]);
          }
          int cnt=0;
          long avgSize=0;
          for(File f:getSegmentFiles(src,startCond)){
            if (f.length()>0){
              cnt++;
              avgSize+=f.length();
            }
          }
          if (cnt==0 || avgSize==0)
            srcLen = 0;
          else{
            srcLen = avgSize/cnt;
            if (cnt>5)
              srcLen = avgSize;
          }
        }else{
          srcLen = src.length();
        }
        if (srcLen>smallSizeLimit){
          if (srcLen>meduimSizeLimit){
            useDB2Load=true;
            maxThreads=maxThreads>0?maxThreads:3;
            maxLoadThreads=maxLoadThreads>0?maxLoadThreads:1;
            LogMethod.warning("UI:AutoOptimize detected large model (maxThreads=3,maxLoadThreads=1,useDB2load=yes)");
          }else{
            LogMethod.warning("UI:AutoOptimize detected medium model (maxThreads=5,use block insert strategy)");
            useDB2Load=false;
            maxThreads=maxThreads>0?maxThreads:5;
          }
        }else{
          useDB2Load=false;
          maxThreads=0;
          LogMethod.warning("UI:AutoOptimize detected small model single thread block insert mode");
        }
    }


    if(IsEmptyMethod.isEmpty(handlers)){
      if (dbAlias==null && dbFolder==null)
        handlers = new String[]{"count","actBktStats"};
      else
        handlers = new String[]{"count","actBktStats","wlStore"};
    }
    IDB2MonitorEventHandler counter=null;
    IDB2MonitorEventHandler[] ha = new IDB2MonitorEventHandler[handlers.length];
    try{
      for (int i=0; i<ha.length;i++){
        if (handlers[i].equalsIgnoreCase("count")){
          DB2EventCounterHandler countEvents = new DB2EventCounterHandler();
          countEvents.initOnce();
          counter = countEvents;
          ha[i] = countEvents;
        }else if(handlers[i].equalsIgnoreCase("actBktStats")){
          if (wlRootName==null)
            wlRootName = src.getName();
          DB2EvmonActivityBucketStatisticsHandler h = new DB2EvmonActivityBucketStatisticsHandler(
                  SQLName.getRootedDashedName(wlRootName, "ACT_BKT_STATS"),null);
          h.initOnce();
          ha[i] = h;
        }else if(handlers[i].equalsIgnoreCase("wlStore")){
            DB2WorkloadExtractionHander handler = new DB2WorkloadExtractionHander(dbAlias,dbFolder);
          if (wlRootName==null)
            wlRootName = src.getName();
          handler.setStorageRootName(wlRootName);
          handler.setCompressOutput(compressOutput);
          handler.setMaxBatchSize(GetIntMethod.getInt("insert_max_batch",startCond, 500));
          handler.setTopActivitiesOnly(GetBooleanMethod.getBoolean("keep_top_act_only", startCond, false));
          handler.setMaxThreads(maxThreads);
          if (maxThreads>0){
            handler.setMultiThreaded(true);
            flushTimeMS=-1;//disable periodic flush
          }

          handler.setUseDB2Load(useDB2Load);
          handler.setIgnoreInitialLoadCsvFiles(skipLoadPrevCsv);
          handler.setMaxLoadWorkerCount(maxLoadThreads);
          handler.initOnce();
          ha[i] = handler;
        }else if(handlers[i].equalsIgnoreCase("conStore")){
          DB2EvmonConExtractStoreHander h = new DB2EvmonConExtractStoreHander(dbAlias,dbFolder);
          if (wlRootName==null)
            wlRootName = src.getName();
          h.setStorageRootName(wlRootName);
          h.setCompressCSV(compressOutput);
          h.setMaxBatchSize(GetIntMethod.getInt("insert_max_batch",startCond, 500));
          h.initOnce();
          ha[i] = h;
        }else if(handlers[i].equalsIgnoreCase("xml")){
          DB2MonitorToXMLEventHandler h = new DB2MonitorToXMLEventHandler(dbFolder==null?_ui.getUserOutputStream():new PrintStream(dbFolder));
          h.initOnce();
          ha[i] = h;
        }else if (handlers[i].equalsIgnoreCase("csv")){
            DB2MonToCSVEventHandler h = new DB2MonToCSVEventHandler(dbFolder);
            h.initOnce();
            ha[i] = h;
        }else if (handlers[i].startsWith("class:")){
          Class cls = null;
          String className = handlers[i].substring("class:".length());
          try {
            cls = LoadClassMethod.loadClassMethod(className,DB2EvmonStreamParser.class.getClassLoader());
            ha[i] = (IDB2MonitorEventHandler)cls.newInstance();
          } catch (Exception e) {
            throw new ISerializable.InitException(e);
          } 
        }
      }
      if (counter!=null)
        LOG_WRITER.addHandler(counter);
      RLTPerfTrc.traceEnd("setup");
      parseDB2EventMonitorStream(src, sqlmon_h, bufferSize, ByteOrder.nativeOrder(), live,
                  exitOnError, deleteProcessedSegmentFile,readOnly, useMemMap,
                  readTimeoutMS, flushTimeMS, processingLog, stopFileInit, stopFile, startCond,
                  ha);
   }finally{
      if (ha!=null){
        for(int j=0;j<ha.length;j++)
          CloseMethod.closeObject(ha[j]);
      }
    Worker.removeAllControllFiles(GetCWDMethod.getCWD());
    if (LOG_WRITER!=null)
      LOG_WRITER.stopProcessing();
    RLTPerfTrc.traceEnd("main");
    RLTPerfTrc.logTraceData("WARNING","UI:ETL time stats:");
    LogMethod.warning("UI:End processing");
    }
  }
}//end class
