/*
 * Builds one space-separated command line from the fifteen test arguments, starting with a fixed
 * routine name, and hands it to RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL. Array arguments
 * are flattened by appendAll into comma-joined lists, and the File and String are appended as
 * text. One-element out and err holders are passed to that call and read afterwards. Error text
 * that is not blank becomes an SQLException; otherwise the output text is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

/**
* 
* This class invokes generated DB2 RLT JDBC SQL Procedure declared by this method method
* 
* Name : public static void execBlockInsertAndRandomSelectTest(java.lang.String[] alias, java.lang.String[] rootFqn, java.lang.Integer[] insertRowcount, java.lang.Integer[] batchSize, java.lang.Integer[] commitSize, java.lang.Integer[] blobSize, java.lang.String[] usePreparedStmt, java.lang.String[] useMerge, java.lang.String[] useLoad, java.lang.String[] useExternalCommand, java.lang.String[] cleanup, java.lang.String[] generateUUID, java.lang.String[] useNamedParams, java.io.File loadClientPath, java.lang.String loadServerPath) throws java.lang.Exception
* Signature : public static void execBlockInsertAndRandomSelectTest(java.lang.String[],java.lang.String[],java.lang.Integer[],java.lang.Integer[],java.lang.Integer[],java.lang.Integer[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.io.File,java.lang.String) throws java.lang.Exception
* UUID : execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835
* CommandInterface.class
* CommandParameter.class
*
*/

@SuppressWarnings( {"unused", "null"} )
public class CommandInterfaceDB2SQL {
// Joins the array's elements with commas and no spaces, so {5, 10} appends "5,10". An empty array
// appends nothing, and a null element appends "null".
private static void appendAll( StringBuilder sb, Object[] values )
{
    if ( values == null ) {
        // The cast selects the append(Object) overload, which writes "null" for a null array; a
        // bare null argument would be ambiguous between the overloads.
        sb.append( (Object) null );
        return;
    }
    for ( int i = 0; i < values.length; i++ ) {
        if ( i > 0 ) {
            sb.append( ',' );
        }
        sb.append( values[i] );
    }
}
public static String sqlroutine(
              String[] alias, 
              String[] rootFqn, 
              Integer[] insertRowcount, 
              Integer[] batchSize, 
              Integer[] commitSize, 
              Integer[] blobSize, 
              String[] usePreparedStmt, 
              String[] useMerge, 
              String[] useLoad, 
              String[] useExternalCommand, 
              String[] cleanup, 
              String[] generateUUID, 
              String[] useNamedParams, 
              File loadClientPath, 
              String loadServerPath 
        ) throws SQLException
{

    // Single-element arrays act as holders for the called method's output and error text. Both
    // start as null.
    String[] out = new String[1];
    String[] err = new String[1];
    StringBuilder _cmd = new StringBuilder();
    // Every argument is followed by one space, so the result ends with a trailing space. With
    // alias {"A","B"}, rootFqn null and insertRowcount {100}, it begins
    // "db_wlt_generate_seq_block_insert A,B null 100 ".
    _cmd.append( "db_wlt_generate_seq_block_insert " );
    appendAll( _cmd, alias );
        _cmd.append( ' ' );
    appendAll( _cmd, rootFqn );
        _cmd.append( ' ' );
    appendAll( _cmd, insertRowcount );
        _cmd.append( ' ' );
    appendAll( _cmd, batchSize );
        _cmd.append( ' ' );
    appendAll( _cmd, commitSize );
        _cmd.append( ' ' );
    appendAll( _cmd, blobSize );
        _cmd.append( ' ' );
    appendAll( _cmd, usePreparedStmt );
        _cmd.append( ' ' );
    appendAll( _cmd, useMerge );
        _cmd.append( ' ' );
    appendAll( _cmd, useLoad );
        _cmd.append( ' ' );
    appendAll( _cmd, useExternalCommand );
        _cmd.append( ' ' );
    appendAll( _cmd, cleanup );
        _cmd.append( ' ' );
    appendAll( _cmd, generateUUID );
        _cmd.append( ' ' );
    appendAll( _cmd, useNamedParams );
        _cmd.append( ' ' );
    // A null File appends "null"; otherwise the File's string form, its path as given, is
    // appended.
    _cmd.append( loadClientPath );
        _cmd.append( ' ' );
    _cmd.append( loadServerPath );
        _cmd.append( ' ' );
    RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL( _cmd.toString(), out, err , "no"); 
// Error text made only of whitespace is treated as no error, so out[0] is still returned.
if (err [0] != null && err [0].trim().length() > 0 ) {
       throw new SQLException(err [0]);
}
// Returns null if out[0] was never assigned.
return out[0];
}
}
