package com.ibm.rlt.net;

import com.ibm.rlt.classMethod.IClassOfMethods;

/** Marks classes of network methods. */
public interface INetworkClassOfMethods extends IClassOfMethods {
	
}
