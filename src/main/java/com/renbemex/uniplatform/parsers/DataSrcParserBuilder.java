package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.ISQLLiteService;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.utils.IOUtils;
import com.renbemex.uniplatform.utils.PropertyStorage;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a container holding either an XML or an SQL parser for a data source stream. Creating the
 * builder also creates an SQLDBManager, which deletes the databases queued for deletion.
 */
public class DataSrcParserBuilder {

	public static final String TYPE_XML = "xml";
	public static final String TYPE_SQL = "sql";
	private static final ILog LOG = LogFactory.getLog("DataSrcParserBuilder");
	private IApplicationCore applicationCore;
	private SQLDBManager sqlDBManager;
	private static final String STORAGE_FILE = "DataSources/zipfiles.dat";

	public DataSrcParserBuilder(IApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
		// The field is always null at this point, so a new manager is always created here;
		// setSQLDBManager can replace it afterwards.
		if (sqlDBManager == null) {
			sqlDBManager = new SQLDBManager(applicationCore);
		}
	}
	
	/**
	 * Names containing ".gz" after the first character are gunzipped only the first time they are
	 * seen. The record is kept in zipfiles.dat, keyed by the name with '/' turned into '_' (e.g.
	 * "a/b.gz" -> "a_b.gz"). A name already recorded makes this return null. Other names pass
	 * through unchanged.
	 */
	private InputStream manageInputStream(InputStream inputStream, String filename) {
		InputStream returnStream = null;
		String usedFilename = filename.replace('/', '_');
		if (filename.indexOf(".gz") > 0) {
			PropertyStorage propertyStorage = new PropertyStorage(STORAGE_FILE);
			propertyStorage.deserialize();
			String gzipExtracted = propertyStorage.getValue(usedFilename);
			if (StringUtils.isBlank(gzipExtracted)) {
				returnStream = applicationCore.getCompressService().GUnzip(inputStream);
				// The name is recorded only when GUnzip returned a stream, so a failed unzip is
				// tried again on the next call.
				if (returnStream != null) {
					propertyStorage.setValue(usedFilename, "true");
					propertyStorage.serialize();
				}
			}
		} else {
			returnStream = inputStream;
		}
		// A stream that is not handed on is closed here.
		if (returnStream == null) {
			IOUtils.close(inputStream);
		}
		return returnStream;
	}
	
	/**
	 * Creates a DataSrcParserContainer, which can be used later on by processors to generate specs.
	 * @param inputStream Stream representing the XML data source descriptor.
	 * @param filename Name of the file with which the data source is to be stored.
	 * @param dataSrcType "xml" or "sql". XML based data sources are descriptors that are dynamically
	 * generated on the client based on the specs in this document. SQL based data sources contain
	 * SQL statements for creating and populating a relational database.
	 * @return A DataSrcParserContainer containing the parser corresponding to the inputStream.
	 */
	public DataSrcParserContainer getDataSrcParser(InputStream inputStream, String filename, String dataSrcType) {
		inputStream = manageInputStream(inputStream, filename);
		DataSrcParserContainer dataSrcParserCont = new DataSrcParserContainer();
		// A blank type defaults to xml. Types are compared ignoring case, and an unknown type
		// yields a container with no parser set.
		if (StringUtils.isBlank(dataSrcType)) {
			dataSrcType = TYPE_XML;
		}
		dataSrcParserCont.setType(dataSrcType);
		LOG.debug("TYPE = " + dataSrcType + " filename = " + filename);
		if (TYPE_XML.equalsIgnoreCase(dataSrcType)) {
			DataSourceParser dataSrcParser = new DataSourceParser();
			dataSrcParser.parse(inputStream);
			dataSrcParserCont.setXmlParser(dataSrcParser);
		} else if (TYPE_SQL.equalsIgnoreCase(dataSrcType)) {
			ISQLLiteService sqlService = applicationCore.getSQLLiteService();
			// Without SQL support the container keeps type sql but has no SQL parser.
			if (sqlService.isSqlSupported()) {
				SQLDataSourceParser sqlParser =  new SQLDataSourceParser(sqlService);
				dataSrcParserCont.setSqlParser(sqlParser);
				sqlDBManager.manageSQLDataSource(sqlParser, filename, inputStream);
			}
			// The stream is closed here only on the SQL path. The XML path does not close it in
			// this method.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioEx) {
					LOG.error(ioEx.getMessage());
				}
			}
		}
		return dataSrcParserCont;
	}
	
	/**
	 * Indicates the type of data source.
	 */
	public class DataSrcParserContainer {
		private SQLDataSourceParser sqlParser;
		private DataSourceParser xmlParser;
		private String type;
		
		public boolean isSQLParser() {
			return type.equalsIgnoreCase(TYPE_SQL);
		}

		public boolean isXMLParser() {
			return type.equalsIgnoreCase(TYPE_XML);
		}
	
		public SQLDataSourceParser getSqlParser() {
			return sqlParser;
		}
	
		public void setSqlParser(SQLDataSourceParser sqlParser) {
			this.sqlParser = sqlParser;
		}
	
		public DataSourceParser getXmlParser() {
			return xmlParser;
		}
	
		public void setXmlParser(DataSourceParser xmlParser) {
			this.xmlParser = xmlParser;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Sets the manager for SQL data sources.
	 */
	void setSQLDBManager(SQLDBManager sqlDBManager) {
		this.sqlDBManager = sqlDBManager;
	}
}
