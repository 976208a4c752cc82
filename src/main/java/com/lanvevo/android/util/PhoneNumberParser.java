/*
 * Parses phone number strings with libphonenumber into TimedCount records of country code and
 * national number. readRecords splits a set of inputs into about one chunk per available processor
 * and parses each chunk in a task on a ThreadPoolManager through parseSequentially and readRecord.
 * It then merges the per-chunk maps, keyed by input string.
 */
package com.lanvevo.android.util;

import com.google.common.collect.Lists;
import com.google.common.math.IntMath;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.provider.codec.RecordReader;
import com.alsara.lib.behind.client.util.Logger;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PhoneNumberParser implements RecordReader {

	@Override
	public TimedCount readRecord(String input, int countryCode) {
		// The region for countryCode is used to read numbers that lack an international prefix;
		// any parse failure is logged and mapped to the shared NullTimedCount instance.
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance(); 
		TimedCount nullCount = NullTimedCount.getInstance();
		TimedCount timedCount;
		try {
			Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(input,
					phoneUtil.getRegionCodeForCountryCode(countryCode));
			int countCode = phoneNumber.getCountryCode();
			// The national number goes through its decimal string and back to long before
			// TimedCountImpl is built.
			String nationalNumber = String.valueOf(phoneNumber.getNationalNumber());
			timedCount = new TimedCountImpl(countCode, Long.parseLong(nationalNumber));
		} catch (Exception ex) {
			Logger.log2(ex.getMessage());
			timedCount = nullCount;
		}
		return timedCount;
	}

	@Override
	public Map<String, TimedCount> readRecords(Set<String> inputs, int countryCode) {
		Map<String, TimedCount> timedCounts = new HashMap<String, TimedCount>();
		// An empty set skips the pool and returns an empty map.
		if (!inputs.isEmpty()) {
			timedCounts = parseInParallel(inputs, countryCode,
							Runtime.getRuntime().availableProcessors());
		}
		return timedCounts;
	}

	private Map<String, TimedCount> parseInParallel(Set<String> inputs, final int countryCode, int threadsCount) {
		// 按线程数分割输入
		List<List<String>> inputsPerThread = partitionList(new ArrayList<String>(inputs),
				threadsCount);
		ThreadPoolManager pool = new ThreadPoolManager();
		Set<Future<Map<String, TimedCount>>> futures = new HashSet<Future<Map<String, TimedCount>>>();
		for (final List<String> partition : inputsPerThread) {
			futures.add(pool.submit(new Callable<Map<String, TimedCount>>() {
				
				@Override public Map<String, TimedCount> call() throws Exception {
					return parse();
				}

				public Map<String, TimedCount> parse() throws Exception {
					return parseSequentially(partition, countryCode);
				}
			}));
		}

		Map<String, TimedCount> timedCounts = new HashMap<String, TimedCount>();
		// Waits on every future; a chunk that failed or was interrupted is logged, and its inputs
		// are left out of the result.
		for (Future<Map<String, TimedCount>> future : futures) {
			try {
				Map<String, TimedCount> timedCountsPerThread = future.get(); // will block till the result is available
				timedCounts.putAll(timedCountsPerThread);
			} catch (InterruptedException | ExecutionException e) {
				Logger.logError(e);
			}
		}
		return timedCounts;
	}

	private Map<String, TimedCount> parseSequentially(List<String> inputs, int countryCode) {
		Map<String, TimedCount> timedCounts = new HashMap<String, TimedCount>();
		for (String input : inputs) {
			TimedCount timedCount = readRecord(input, countryCode);
			timedCounts.put(input, timedCount);
		}
		return timedCounts;
	}

	/**
	 * Partition size is the list size divided by numberOfPartitions, rounded up; e.g. 10 inputs
	 * over 4 partitions gives size 3 and chunks of 3, 3, 3 and 1.
	 */
	private <T> List<List<T>> partitionList(List<T> list, int numberOfPartitions) {
		return Lists.partition(list, IntMath.divide(list.size(), numberOfPartitions, RoundingMode.UP));
	}
}
