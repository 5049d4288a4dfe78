/*
 * Abstract base that keeps an initialized flag. init sets the flag, and initOnce calls init only
 * while the flag is false, so a subclass's init runs once through initOnce. setInitialized can
 * clear the flag so that init runs again.
 */
package com.ibm.rlt.java;

public abstract class SerializableBase implements ISerializable 
	{
	private static final long
		serialVersionUID = -7488105868321238182L;

	private boolean
					initialized;

	public void
			init()
				throws
					InitException
		{
		if	( ! initialized )
			{
			initialized	= true;
			}
		}

	public void
			initOnce()
				throws
					ISerializable.InitException
		{
		if	( ! isInitialized() )
			{
			init();
			}
		}

	public boolean
			isInitialized()
		{
		return
			initialized;
		}

	public void
			setInitialized(
					boolean initialized
				)
		{
		this.initialized =
				initialized;
		}
	}
