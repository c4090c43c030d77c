package com.renbemex.uniplatform;

import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.utils.StringTokenizer;

import java.util.Date;
import java.util.Vector;

/**
 * Storage for all events on the device that occurred.
 *
 */
public class MetricCollector {
	
	/** Separator used for the components of an event. */
	private static final String COMPONENT_SEPARATOR = "\t";
	
	/** Separator used for one request and another */
	private static final String METRIC_SEPARATOR = "\n";
	
	/** Singleton instance of the metric collector */
	private static MetricCollector instance = null;
	
	/** Storage file for the metrics */
	private static final String STORAGEFILE = "DataSources/metrics.dat";
	
	/** Instance of the file system service */
	private static IFileSystemService fileSystemService;
	
	/** Pointer to the first event that has not been reported yet */
	private int eventIndex = 0;

	/** List of events as java objects. */
	private Vector events = new Vector();
	
	/** Start time for all metrics */
	private long startTime = 0;
	
	/**
	 * Reports a specific metric
	 */
	private IMetricListener metricListener;
	
	/**
	 * Constructor for a new metric collector.
	 */
	private MetricCollector() {
		// The constructor reads from the static fileSystemService, so setFileSystemService must be
		// called before the first getInstance.
		super();
		
		// Get the metrics
		loadState();
	}
	
	/**
	 * Reports the metric to the registered listener, or stores it with its
	 * time offset from the start time if no listener is registered.
	 */
	private synchronized void addMetric(String metric) {
		
		
		Date date = new Date();
		
		long millis = date.getTime();
		
		// When a listener is registered, the metric goes only to the listener. It is not stored
		// and startTime does not change.
		if(metricListener != null) {
			metricListener.report(date, metric);
		} else {
		
			// If there are no events set start to event to current time
			if(startTime == 0 && events.size() == 0) {
				startTime = millis;
			}
						
			// For example, with a start of 1000 and an event at 1250, the stored entry is "250", a
			// tab, then the metric.
			long timeDiff = millis - startTime;
					
			StringBuffer buf = new StringBuffer(Long.toString(timeDiff));
			
			buf.append(COMPONENT_SEPARATOR);
			
			buf.append(metric);
			
			events.addElement(buf.toString());
			
		}
		
	}
	
	/**
	 * Retrieves a reference to this singleton.
	 * @return The single instance of the metric collector.
	 */
	public static MetricCollector getInstance() {
		if (instance == null) {
			instance = new MetricCollector();
		}
		
		return instance;
	}
	
	/**
	 * Injects the file system service
	 * @param fileSystemService Instance of the file system service
	 */
	public static void setFileSystemService(IFileSystemService fileSystemService) {
		MetricCollector.fileSystemService = fileSystemService;
	}
	
	/**
	 * Retrieves the start time and all recorded events, and marks them as reported. 
	 * @return The metrics separated by new lines.
	 */
	public synchronized String getMetrics() {
		// Set the start event to be the current size of the metrics collection
		this.eventIndex = events.size();
		
		// Output format is the start time on the first line, then one event per line. saveState
		// writes the same format.
		StringBuffer metrics = new StringBuffer(Long.toString(startTime));
		metrics.append(METRIC_SEPARATOR);
		
		int size = events.size();
		
		for(int curItem = 0; curItem < size; curItem++) {
			metrics.append(events.elementAt(curItem));
			metrics.append(METRIC_SEPARATOR);
		}
		
		return metrics.toString();
	}
	
	/**
	 *  Retrieves the start time for all metrics
	 * @return The start time in milliseconds since 1970
	 */
	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * Deserializes all events
	 */
	public void loadState() {
	
		// Deserialize existing events
		byte[] data = fileSystemService.getFileBytes(STORAGEFILE);
		
		// No stored file leaves the collector as it is.
		if(data != null) {
		
			String metrics = new String(data);
					
			StringTokenizer tokens = new StringTokenizer(metrics, METRIC_SEPARATOR);		
			
			// Read the first token as the start time
			if(tokens.hasMoreTokens()) {
				try {		
					// An unparseable start time becomes 0, and the events that follow are still
					// loaded.
					startTime = Long.parseLong(tokens.nextToken());
				} catch(Exception e) {
					// Catch a parse error here by resetting the time
					startTime = 0;
				}
			}
					
			while(tokens.hasMoreTokens()) {
				// Loaded events are appended to any already in memory. A newline inside an id
				// splits that event into two on load.
				events.addElement(tokens.nextToken());
			}
			
		}
		
	}

	/**
	 * Adds an event indicating that an ad was clicked on.
	 * @param page ID of the page the ad was visible on
	 * @param adId ID of the ad that was clicked on.
	 */
	public void recordAdClick(String page, String adId) {		
		addMetric("p-" + page + "-a-" + adId);
	}
	
	/**
	 * Adds an event indicating that an ad was viewed.
	 * @param adId ID of the ad that was viewed.
	 */
	public void recordAdView(String adId) {		
		addMetric("a-" + adId);
	}
	
	/**
	 * Adds an event indicating that a command has executed.
	 * @param page ID of the page the command resided on
	 * @param command Command that was executed.
	 * @param params Parameters that were passed to the command.
	 */
	public void recordExecCmd(String page, String command, Vector params) {
		
		StringBuffer msg = new StringBuffer("p-");
		msg.append(page);
		msg.append("-c-");
		msg.append(command);
		
		if(params != null) {
			for(int i = 0; i < params.size(); i++) {
				// Parameters are appended with no separator. For example, page "home", command
				// "call" and params "a","b" give "p-home-c-callab".
				msg.append(params.elementAt(i).toString());
			}
		}
		addMetric(msg.toString());
	}
	
	/**
	 * Adds an event indicating that a page has been viewed.
	 * @param page ID of the page that was viewed.
	 */
	public void recordPageView(String page) {
		addMetric("p-" + page);
	}
	
	/**
	 * Registers a listener for metric events
	 * @param listener Instance of the listener
	 */
	public void registerListener(IMetricListener listener) {
		this.metricListener = listener;
	}
	
	/**
	 * Resets all of the events up to the last the start event
	 */
	public synchronized void resetEvents() {
		int size = events.size();
		// When every event has been reported, the start time is cleared too, so the next event
		// starts a new timeline. Otherwise unreported events keep their offsets from the old start
		// time.
		if(this.eventIndex == size) {
			events.removeAllElements();
			startTime = 0;
		} else {
			Vector newEvents = new Vector();
			for(int curEventId = eventIndex; curEventId < size; curEventId++) {
				newEvents.addElement(events.elementAt(curEventId));
			}
			events.removeAllElements();
			events = newEvents;
		}
		
		this.eventIndex = 0;
	}

	/**
	 * Serializes the queue to the persistent storage system
	 */
	public synchronized void saveState() {
		
		StringBuffer metrics = new StringBuffer(Long.toString(startTime));
		metrics.append(METRIC_SEPARATOR);
		
		int metSize = events.size();
		for (int curMetricId = 0; curMetricId < metSize; curMetricId++) {
			metrics.append(events.elementAt(curMetricId));
			metrics.append(METRIC_SEPARATOR);
		}
		
		// Writes all events, reported or not, and does not change eventIndex. Saved for the next
		// start to read, not staged like the files of an update.
		fileSystemService.saveFileImmediate(STORAGEFILE, metrics.toString().getBytes());
	}
	
}
