package com.ibm.rlt.cli;

/**
 * Marker interface for user interface components
 */

public interface IUserInterfaceComponent {

}
