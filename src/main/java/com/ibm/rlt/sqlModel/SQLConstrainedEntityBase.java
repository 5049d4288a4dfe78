/*
 * Base for entities that hold a lazily created set of constraints, which can be looked up and
 * removed either as an exact object or by constraint class. The set stays null until the first
 * addConstraints call. getConstraints returns the live set itself, so callers must handle null and
 * see later changes.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.SerializableBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SQLConstrainedEntityBase extends SerializableBase implements ISQLEntity {
	
	private static final long serialVersionUID = 7958300330500200535L;

	private Set<ISQLConstraint> constraints;
	
	/**
	 * When this entity is a table and a primary key constraint is added, each listed column that
	 * exists is also marked as primary key. Such a constraint must carry column names, because its
	 * column array is iterated directly.
	 */
	public void addConstraints(ISQLColumnConstraint ...columnConstraints) {
		if (constraints == null) { constraints = new HashSet<>(); }
		for (ISQLConstraint ctr : columnConstraints) {
			constraints.add(ctr);
			if (this instanceof SQLTable && ctr instanceof SQLColumnConstraintPrimaryKey) {
				for (String cn : ((SQLColumnConstraintPrimaryKey)ctr).getColumns()) {
					SQLColumnDefinition d = ((SQLTable)this).getColumn(cn);
					if (d != null) { d.setPrimaryKey(true); }
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public boolean hasConstraint(Object constraint) {
		if (constraints == null) { return false; }
		if (constraint instanceof Class) {
			Class<ISQLColumnConstraint> cc = (Class<ISQLColumnConstraint>)constraint;
			for (ISQLConstraint ctr : constraints) {
				if (cc.isAssignableFrom(ctr.getClass())) { return true; }
			}
			return false;
		} else {
			return constraints.contains(constraint);
		}
	}
	@SuppressWarnings("unchecked")
	public void removeConstraint(Object constraint) {
		if (constraints == null) { return; }
		if (constraint instanceof Class) {
			// Matches are collected first and removed afterwards, because removing from the set
			// while looping over it would throw ConcurrentModificationException.
			List<ISQLConstraint> cl = new ArrayList<ISQLConstraint>();
			Class<ISQLColumnConstraint> cc = (Class<ISQLColumnConstraint>)constraint;
			for (ISQLConstraint ctr : constraints) {
				if (cc.isAssignableFrom(ctr.getClass())) { cl.add(ctr); }
			}
			for (ISQLConstraint c : cl) {
				constraints.remove(c);
			}
		} else {
			constraints.remove(constraint);
		}
	}
	public Set<ISQLConstraint> getConstraints() {
		return constraints;
	}
}
