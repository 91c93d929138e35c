// Stand-in for xUtils 2's WhereBuilder (not served here): an AND of column conditions, values bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('"').append(columnName).append('"');
        if (value == null && "=".equals(op)) {
            clause.append(" IS NULL");
        } else {
            clause.append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    /**
     * Only in this stub does the clause keep ? placeholders, with the values in getArgs. xUtils
     * 2's WhereBuilder writes the values into the text that toString gives.
     */
    public String getClause() {
        return clause.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
