package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

/**
 * The methods of this class of methods
 * <ul>
 * <li>Extract attributes of unknown types delivered by configuration in unknown format</li><br>
 * <li>Map the objects to the types passed </li><br>
 * <li>Take absent into account: replace the value with a default value if it's absent</li><br>
 * </ul>
 * 
 * As Map<String,String> is not sufficient by the configuration reasons, we need Map<K,?> where K keys and values are of unknown types.
 */
@ClassOfMethods
public interface IMapGetterMethod extends IClassOfMethods
{
}
