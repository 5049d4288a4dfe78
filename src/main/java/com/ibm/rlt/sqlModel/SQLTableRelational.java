package com.ibm.rlt.sqlModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

public class SQLTableRelational extends SQLTable {

  private static final long serialVersionUID = -3182631440400591926L;

  /**
   * This writes the table definition to a specific file using the target SQL dialect
   * 
   * @param folder File for a directory (a target DDL file will be created) or a single ddl file  
   * @param sqd The SQL dialect to use
   * @throws FileNotFoundException
   */
  public void writeDDLToFile(File folder,SQLDialect sqd) throws FileNotFoundException {
    File f = folder;
    if (folder.isDirectory()) { // target file below <schema>/tables
      // A directory gets the file <schema>/tables/<name>.ddl.sql below it; any other path, even
      // one that does not exist yet, is written as the file itself.
      f = new File(folder, getName().getSchemaName() + File.separator + "tables" + File.separator+ getName().getName()+".ddl.sql");        
    }
    // PrintStream does not create the schema or tables subdirectories, so it throws
    // FileNotFoundException when they are missing.
    PrintStream out = new PrintStream(f);
    writeDDL(out,sqd);
    out.flush();
    out.close();
  }

}
