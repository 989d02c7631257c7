/*
 * Builds SQLite query text by string concatenation. sqliteEscape prepares a value for a LIKE
 * pattern that declares / as its escape character. QuerySynthesisSQL accumulates a SELECT
 * statement in one StringBuilder, writing WHERE before the first condition and AND before each
 * later one. Every call appends to the end, so callers must add conditions first and then GROUP
 * BY, ORDER BY and LIMIT in SQL order. toString appends the closing semicolon.
 */
package com.cn.zenritix.forecast.util;

public class SQLTools {
	//转义
	public static String sqliteEscape(String keyWord){    
	    // For LIKE patterns whose clause names / as the ESCAPE character.
	    // Slashes are doubled first, so the slash added before each special character below is not
	    // doubled again. Quotes are doubled as the SQL literal escape.
	    keyWord = keyWord.replace("/", "//");    
	    keyWord = keyWord.replace("'", "''");     
	    keyWord = keyWord.replace("[", "/[");     
	    keyWord = keyWord.replace("]", "/]");   
	    keyWord = keyWord.replace("%", "/%");
	    keyWord = keyWord.replace("&","/&");
	    keyWord = keyWord.replace("_", "/_");
	    keyWord = keyWord.replace("(", "/(");
	    keyWord = keyWord.replace(")", "/)");
	    // Example: 50%_a'b becomes 50/%/_a''b.
	    return keyWord;    
	}
	/**
	 *<p>用于拼接SQL语句的辅助类型</p>
	 */
	public static class QuerySynthesisSQL {
		private boolean hasWhere = false;
		private StringBuilder sqlbuilder = new StringBuilder();
		
		/**
		 * Null columns select every column with *; otherwise the names are joined with commas and
		 * the last comma is deleted.
		 */
		public QuerySynthesisSQL(String[] columns, String table) {
			sqlbuilder.append("SELECT ");
			if (columns != null) {
				for (String column : columns) {
					sqlbuilder.append(column).append(",");
				}
				sqlbuilder.deleteCharAt(sqlbuilder.length() - 1);
			} else {
				sqlbuilder.append("*");
			}
			sqlbuilder.append(" FROM ").append(table);
		}

		/**
		 * Returns the live builder, so appends made through it become part of the statement.
		 */
		public StringBuilder getSqlBuilder() {
			return sqlbuilder;
		}

		/**
		 * 连接and关键字，获取到的值是string的形式。注意单引号
		 * 
		 * @param conditionName
		 * @param conditionValue
		 */
		public void putAndCondition(String conditionName, String conditionValue) {
			putJudge();
			putConditionStr(conditionName, conditionValue);
		}

		private void putConditionStr(String conditionName, String conditionValue) {
			// Quotes inside the value are doubled, so O'Brien gives name='O''Brien'; a null value
			// throws NullPointerException.
			sqlbuilder.append(conditionName).append("='").append(conditionValue.replace("'", "''"))
					.append("'");
		}

		/**
		 * 连接and关键字，获取到的值是整数的形式
		 * 
		 * @param conditionName
		 * @param conditionValue
		 */
		public void putAndCondition(String conditionName, int conditionValue) {
			putJudge();
			putConditionStr(conditionName, conditionValue);
		}
		
		/**
		 * 尾部模糊查询
		 * @param conditionName
		 * @param conditionValue
		 */
		public void putFuzzyConditionRight(String conditionName, int conditionValue){
			putJudge();
			// The int goes straight into the pattern, so 12 gives LIKE '12%', which matches text
			// that starts with 12.
			sqlbuilder.append(conditionName).append(" LIKE ").append("'").append(conditionValue).append("%'");
		}
		
		/**
		 * 尾部模糊查询
		 * @param conditionName
		 * @param conditionValue
		 */
		public void putFuzzyConditionRight(String conditionName, String conditionValue){
			putJudge();
			String s=sqliteEscape(conditionValue);
			// Example: a_b gives LIKE 'a/_b%' ESCAPE '/', so the underscore matches only itself.
			sqlbuilder.append(conditionName).append(" LIKE ").append("'").append(s).append("%' ESCAPE '/'");
		}
		
		/**
		 * 中间模糊查询
		 * @param conditionName
		 * @param conditionValue
		 */
		public void putFuzzyConditionCenter(String conditionName, String conditionValue){
			putJudge();
			String s=sqliteEscape(conditionValue);
			// Wildcards on both sides match the value anywhere in the column.
			sqlbuilder.append(conditionName).append(" LIKE ").append("'%").append(s).append("%' ESCAPE '/'");
		}
		
		/**
		 * 降序
		 * @param conditionName
		 */
		public void putOrdByDesc(String conditionName){
			// Appends a full clause, so call it after the conditions and any GROUP BY, and at most
			// once.
			sqlbuilder.append(" ORDER BY ").append(conditionName).append(" DESC");
		}
		
		/**
		 * 升序
		 * @param conditionName
		 */
		public void putOrdByAsc(String conditionName){
			sqlbuilder.append(" ORDER BY ").append(conditionName).append(" ASC");
		}

		private void putConditionStr(String conditionName, int conditionValue) {
			sqlbuilder.append(conditionName).append("=").append(conditionValue);
		}

		public void putLimit(int limit) {
			sqlbuilder.append(" LIMIT ");
			sqlbuilder.append(limit);
		}

		/**
		 * SQLite reads LIMIT a,b as offset a and count b, so putLimit(20, 10) returns rows 21 to
		 * 30.
		 */
		public void putLimit(int limit, int length) {
			sqlbuilder.append(" LIMIT ");
			sqlbuilder.append(limit).append(",");
			sqlbuilder.append(length);
		}

		public void putGroupBy(String name) {
			sqlbuilder.append(" GROUP BY ").append(name);
		}

		@Override
		public String toString() {
			// The semicolon is appended to the builder itself, so each call adds another one.
			return sqlbuilder.append(";").toString();
		}

		/**
		 * Only AND joins conditions; there is no OR form.
		 */
		private void putJudge() {
			if (!hasWhere) {
				sqlbuilder.append(" WHERE ");
				hasWhere = true;
			} else {
				sqlbuilder.append(" AND ");
			}
		}
	}
}
