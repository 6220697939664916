/*
 * Models a live channel read from JSON, with its guide, thumbnails and site options. The guide's
 * modifiedEntries list mixes Entry programmes and Space gaps behind the IntervalEntry interface.
 * getCurrentEntry matches that list against the clock, and getCurrentProgramName returns a title
 * only when the match is a programme.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class LiveChannel {

	@SerializedName("_id")
	public String channelId;
	public String name;
	public SiteOptions siteOptions;
	public Epg epg;
	public Thumbnails thumbnails;
	public boolean lastViewed;

	/**
	 * Returns the first entry in modifiedEntries whose range includes now, with both ends
	 * inclusive. It returns null when there is no guide, no list or no match. At a shared boundary
	 * the earlier-listed entry wins: with A 10:00–11:00 listed before B 11:00–12:00, a call at
	 * exactly 11:00 returns A.
	 */
	public IntervalEntry getCurrentEntry() {
		if (epg != null && epg.modifiedEntries != null) {
			long now = System.currentTimeMillis();
			for (IntervalEntry entry : epg.modifiedEntries) {
				if (entry.getStartTime() <= now && entry.getStopTime() >= now) {
					return entry;
				}
			}
		}
		return null;
	}
	
	public String getCurrentProgramName() {
		IntervalEntry currentEntry = getCurrentEntry();
		// A Space covering now yields null, the same as no match at all.
		if (currentEntry != null && currentEntry instanceof LiveChannel.Entry) {
			return ((LiveChannel.Entry) currentEntry).title;
		}
		return null;
	}

	public interface IntervalEntry {
		long getStartTime();
		long getStopTime();
	}

	public static class Space implements IntervalEntry {
		public long startTime;
		public long stopTime;
		public Space(long startTime, long stopTime) {
			this.startTime = startTime;
			this.stopTime = stopTime;
		}
		@Override
		public long getStartTime() { return startTime; }
		@Override
		public long getStopTime() { return stopTime; }
	}

	public class Epg {
		public String stop;
		public ArrayList<Entry> entries;
		public ArrayList<IntervalEntry> modifiedEntries;
	}

	public class Entry implements IntervalEntry {
		public String title;
		public String description;
		public String category;
		public String start;
		public String stop;
		private long startTime;
		private long stopTime;

		@Override
		public long getStartTime() {
			// Zero means not yet parsed, so Joda-Time parses the string once and later calls reuse
			// the cached millis; a non-zero value from setStartTime skips parsing entirely.
			if(startTime==0){
				DateTime parse = DateTime.parse(start);
				startTime = parse.getMillis();
			}
			return startTime;
		}
		@Override
		public long getStopTime() {
			if(stopTime==0){
				DateTime parse = DateTime.parse(stop);
				stopTime = parse.getMillis();
			}
			return stopTime;
		}

		public void setStartTime(long startTime) { this.startTime = startTime; }
		public void setStopTime(long stopTime) { this.stopTime = stopTime; }
	}

	public class Thumbnails {
		public String light;
		public String dark;

		public String get() { return light == null ? dark : light; }
	}

	public class SiteOptions{
		public Integer channelNumber;
		public ArrayList<String> categories;
	}
}
