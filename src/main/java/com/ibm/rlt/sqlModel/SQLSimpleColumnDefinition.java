/*
 * Models one column as a name plus a type definition and writes it as DDL text. The output is the
 * name, a space, and then whatever the type definition writes for the given dialect.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

public class SQLSimpleColumnDefinition extends SQLConstrainedEntityBase {
    private static final long serialVersionUID = 5774978131631829758L;
    private String name;
    private SQLTypeDefinition typeDefinition;

    public SQLSimpleColumnDefinition() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SQLTypeDefinition getTypeDefinition() {
        return typeDefinition;
    }

    public void setTypeDefinition(SQLTypeDefinition typeName) {
        this.typeDefinition = typeName;
    }

    public SQLSimpleColumnDefinition(String name,
            SQLTypeDefinition typeDefinition) {
        super();
        this.name = name;
        this.typeDefinition = typeDefinition;

    }

    @Override
    public void writeDDL(PrintStream out, ISQLEntity.SQLDialect sqd) {
        out.print(getName());
        out.print(' ');
        // A column with no type definition set, as after the no-argument constructor, throws
        // NullPointerException here.
        getTypeDefinition().writeDDL(out, sqd);

    }

}
