/*
 * Truncates toward zero at a given number of decimals: truncate(3.789, 2) gives 378.9, then 378,
 * then 3.78.
 */
package com.ibm.rlt.java;

public class TruncateMethod
	{
	public static double 
		truncate(
				double d, 
				int decimals
			)
		{              
		double
			x	=	Math.pow(
						10,
						decimals
					);
		d	= (long) (d * x);
		return
			d	/ 	x;
		}
	}
