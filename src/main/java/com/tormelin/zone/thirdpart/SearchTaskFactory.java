/*
 * Creates AsyncTasks that do the search panel's history, suggestion and hot-word work, using two
 * databases fetched once in the constructor and shared by all the inner task classes. Each task
 * runs its query in doInBackground. Then, on the UI thread, it wraps the words in a SearchResult
 * with a type code and hands that to its ResultCallback. detach() nulls the callback, so a task
 * that finishes later delivers nothing.
 */
package com.tormelin.zone.thirdpart;

import android.os.AsyncTask;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.SearchHistoryDb;
import com.tormelin.bookshelfdb.SearchLocalDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTaskFactory {
    private SearchHistoryDb keywordStore;
    private SearchLocalDb suggestStore;
    
    public SearchTaskFactory() {
    	keywordStore = DbManager.getSearchHistoryDb();
    	suggestStore = DbManager.getSearchLocalDb();
    }
    
    public HotWordsTask newHotWordsTask(ResultCallback callback) {
    	return new HotWordsTask(callback);
    }
    
	/**
	 * task to load history
	 */
    public LoadHistoryTask newLoadHistoryTask(ResultCallback callback) {
    	return new LoadHistoryTask(callback);
    }
	
	/**
	 * task to save search keyword.
	 */
    public MatchKeywordTask newMatchKeywordTask(ResultCallback callback) {
    	return new MatchKeywordTask(callback);
    }
    
	/**
	 * task to remove words from history
	 */
    public FilterKeywordTask newFilterKeywordTask(ResultCallback callback) {
    	return new FilterKeywordTask(callback);
    }
    
	/**
	 * task to get possible keywords from local keyword table. 
	 */
    public SuggestTask newSuggestTask(ResultCallback callback) {
    	return new SuggestTask(callback);
    }
    
	public interface ResultCallback {
		/**
		 * called when a search task finished.
		 */
		void onResult(SearchResult result);
	}
	
	/**
	 * Pairs a word array with one of the CODE_ constants that tells the callback which task
	 * produced it.
	 */
	public static class SearchResult {

		public static final int CODE_HISTORY = 0;
		public static final int CODE_MATCH = 1;
		public static final int CODE_FILTERED = 2;
		public static final int CODE_EMPTY = 3;
		public static final int CODE_HOT = 4;
		public static final int CODE_SUGGEST = 5;
		public static final int CODE_OTHER = 6;
		
		private int type;
		
		public SearchResult(int code, String[] words) {
			super();
			this.type = code;
			this.words = words;
		}

		public int getType() {
			return type;
		}

		public void setType(int code) {
			this.type = code;
		}

		public String[] getWords() {
			return words;
		}

		public void setWords(String[] words) {
			this.words = words;
		}

		private String[] words;
		
	}
	
	public class FilterKeywordTask extends AsyncTask<String, Long, String[]> {

		private ResultCallback callback;
		
		public FilterKeywordTask(ResultCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(String... keywords) {
			return filterKnownWords(keywords);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}
		
		/**
		 * With no keywords, clears the whole history and returns null, which deliverResult reports
		 * as CODE_EMPTY. Otherwise the array has one slot per keyword, and slots whose removal
		 * count was 0 stay null. For example, ["a","b"] with only "b" removed gives [null,"b"],
		 * reported as CODE_FILTERED.
		 */
		protected String[] filterKnownWords(String... keywords) {
			String[] names = null;
			if (keywords != null && keywords.length > 0) {
				int length = keywords.length;
				names = new String[length];
				
				for (int i = 0; i < keywords.length; i++) {
					String keyword = keywords[i];
					int count = keywordStore.removeHistory(keyword);
					if (count > 0) {
						names[i] = keyword;
					}
				}
			} else {
				keywordStore.clearHistory();
			}
			
			return names;
		}
		
		protected void deliverResult(String[] names) {
			// Runs the superclass's empty post-execute step, then reports through the callback,
			// which is null after detach().
			super.onPostExecute(names);
			if (callback != null) {
				callback.onResult((names == null) ? new SearchResult(SearchResult.CODE_EMPTY, null) : new SearchResult(SearchResult.CODE_FILTERED, names));
			}
		}
		
		/**
		 * detach from present container.
		 */
		public void detach() {
			this.callback = null;
		}
	}
	
	public class SuggestTask extends AsyncTask<String, Integer, String[]> {

		private ResultCallback callback;
		
		public SuggestTask(ResultCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(String... parameters) {
			return fetchSuggestions(parameters);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}
		
		/**
		 * Parameter 0 is the keyword and parameter 1 is the page number as a string; the page
		 * defaults to 0. Results come from the local store MAX_COUNT at a time. A page that is not
		 * a number makes Integer.valueOf throw NumberFormatException.
		 */
		protected String[] fetchSuggestions(String... parameters) {
			String[] names = null;
			String keyword = null;
			int page = 0;
			if (parameters != null) {
				if (parameters.length > 0) {
					keyword = parameters[0];
				}
				if (parameters.length > 1) {
					page = Integer.valueOf(parameters[1]);
				}
			}
			
			names = suggestStore.queryPage(keyword, page, HotWordCache.MAX_COUNT);
			
			return names;
		}
		
		protected void deliverResult(String[] names) {
			super.onPostExecute(names);
			if (callback != null) {
				callback.onResult(new SearchResult(SearchResult.CODE_SUGGEST, names));
			}
		}
		
		/**
		 * detach from present container.
		 */
		public void detach() {
			this.callback = null;
		}
		
	}
	
	public class MatchKeywordTask extends AsyncTask<String, Long, String[]> {

		private ResultCallback callback;
		
		public MatchKeywordTask(ResultCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(String... keywords) {
			return matchKeyword(keywords);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}
		
		/**
		 * Saves every keyword to history. The result has one slot per keyword, but only index 0 is
		 * written, with the first keyword, when any save returns a positive count. With no
		 * keywords the result is null.
		 */
		protected String[] matchKeyword(String... keywords) {
			String[] matchedKeywords = null;
			if (keywords != null && keywords.length > 0) {
				matchedKeywords = new String[keywords.length];
				for (String keyword : keywords) {
					int count = keywordStore.saveHistory(keyword);
					if (count > 0) {
						matchedKeywords[0] = keywords[0];
					}
				}
			}
			
			return matchedKeywords;
		}
		
		protected void deliverResult(String[] keywords) {
			super.onPostExecute(keywords);
			if (callback != null) {
				callback.onResult(new SearchResult(SearchResult.CODE_MATCH, keywords));
			}
		}
		
		/**
		 * detach from present container.
		 */
		public void detach() {
			this.callback = null;
		}
	}
	
	/**
	 * task to load hot keywords
	 */
	public class HotWordsTask extends AsyncTask<String, Long, String[]> {

		private ResultCallback callback;
		
		public HotWordsTask(ResultCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(String... parameters) {
			return fetchHotWords(parameters);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}
		
		protected String[] fetchHotWords(String... parameters) {
			// Runs off the main thread here, which matters because getHotWords may download the
			// file.
			return HotWordCache.getHotWords();
		}
		
		protected void deliverResult(String[] names) {
			super.onPostExecute(names);
			if (callback != null) {
				callback.onResult(new SearchResult(SearchResult.CODE_HOT, names));
			}
		}
		
		/**
		 * detach from present container.
		 */
		public void detach() {
			this.callback = null;
		}
		
	}
	
	public class LoadHistoryTask extends AsyncTask<String, Long, String[]> {

		private ResultCallback callback;
		
		public LoadHistoryTask(ResultCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String[] doInBackground(String... parameters) {
			return loadHistory(parameters);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}
		
		/**
		 * Each keyword's matches are inserted at the front of the list, so later keywords come
		 * first. For example, a→[x,y] and b→[z] give [z,x,y]. With no matches the result is an
		 * empty array, not null. With no keywords at all, the whole history is queried with null.
		 */
		protected String[] loadHistory(String... names) {
			String[] historyNames = null;
			if (names != null && names.length > 0) {
				int totalCount = 0;
				List<String> list = new ArrayList<String>();
				
				for (String keyword : names) {
					String[] items = keywordStore.queryHistory(keyword);
					if (items != null && items.length > 0) {
						int count = items.length;
						list.addAll(0, Arrays.asList(items));
						totalCount += count;
					}
				}
				
				historyNames = new String[totalCount];
				if (totalCount > 0) {
					historyNames = list.toArray(historyNames);
				}
			} else {
				historyNames = keywordStore.queryHistory(null);
			}
			
			return historyNames;
		}
		
		protected void deliverResult(String[] names) {
			super.onPostExecute(names);
			if (callback != null) {
				callback.onResult(new SearchResult(SearchResult.CODE_HISTORY, names));
			}
		}
		
		/**
		 * detach from present container.
		 */
		public void detach() {
			this.callback = null;
		}
	}
	
}
