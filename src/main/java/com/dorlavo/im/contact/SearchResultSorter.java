/*
 * Sorts search results in place, largest GroupMember timestamp first. A quicksort driven by an
 * explicit stack partitions the longer ranges, and an insertion sort over the whole list then
 * completes the order. Each result's item is cast to GroupMember, and elements move only through
 * swap, which rearranges the list with remove and add.
 */
package com.dorlavo.im.contact;

import com.dorlavo.im.contact.search.result.FriendResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.group.model.GroupMember;

import java.util.List;

public class SearchResultSorter {

	public void sort(List<SearchResult> searchResultList) {
		if (searchResultList == null || searchResultList.isEmpty()) {
			return;
		}
		// 快速排序
		int stack[] = new int[4096]; // 栈
		// Each pending range takes two stack slots, start then end; the loop pops the end first
		// and stops when top falls back to -1.
		int top = -1; // 栈指针
		// 首先将开始和结束地址进栈
		stack[++top] = 0;
		stack[++top] = searchResultList.size() - 1;
		while (top > -1) {
			// 退栈
			int right = stack[top--];
			int left = stack[top--];
			// 保存本段的起止位置
			int res = left;
			int max = right;
			// 中间值，做标准值
			int mid = (left + right) / 2;
			SearchResult t = searchResultList.get(mid);
			// A range whose middle result is not a FriendResult is dropped without partitioning,
			// and the final insertion sort still orders it.
			if (t instanceof FriendResult) {
				long priority = ((GroupMember) t.getItem()).getTimestamp();
				// The pivot is parked at the end of the range. The forward scan skips timestamps
				// above it, and the backward scan stops on one at least as large, so larger
				// timestamps gather on the left.
				swap(searchResultList, mid, right);
				--left;
				do {
					// 从前向移动，大的交换
					try {
						while (((GroupMember) searchResultList.get(++left).getItem()).getTimestamp() > priority) {
							continue;
						}

						// 从后向移动
						while (right != 0) {
							if (((GroupMember) searchResultList.get(--right).getItem()).getTimestamp() >= priority) {
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					swap(searchResultList, left, right);
				} while (left < right);
				swap(searchResultList, left, right);
				swap(searchResultList, left, max);
				// 长度不超过10的区间不再进栈，留给后面的插入排序
				if (left - res > 10) {
					stack[++top] = res;
					stack[++top] = left - 1;
				}
				if (max - left > 10) {
					stack[++top] = left + 1;
					stack[++top] = max;
				}
			}
		}
		insertionSort(searchResultList);
	}

	// 插入排序
	private void insertionSort(List<SearchResult> results) {
		int i, j;
		for (i = 1; i < results.size(); i++) {
			j = i;
			// Only a strictly greater timestamp moves a result forward, so equal timestamps keep
			// their relative order.
			while (j > 0 && ((GroupMember) results.get(j).getItem()).getTimestamp() > ((GroupMember) results.get(j - 1).getItem()).getTimestamp()) {
				swap(results, j, j - 1);
				--j;
			}
		}
	}

	private void swap(List<SearchResult> searchResultArray, int left, int right) {
		if (left == right) {
			return;
		}
		// Example: swap(0, 2) on [a, b, c] removes c, then a, leaving [b]. It then inserts c at 0
		// and a at 2, giving [c, b, a]. Removing the higher index first keeps the lower index
		// valid.
		if (searchResultArray.size() >= left && searchResultArray.size() >= right) {
			if (left < right) {
				if (searchResultArray.size() > right) {
					SearchResult rightObj = searchResultArray.remove(right);
					SearchResult leftObj = searchResultArray.remove(left);
					searchResultArray.add(left, rightObj);
					searchResultArray.add(right, leftObj);
				}
			} else {
				if (searchResultArray.size() > left) {
					SearchResult leftObj = searchResultArray.remove(left);
					SearchResult rightObj = searchResultArray.remove(right);
					searchResultArray.add(right, leftObj);
					searchResultArray.add(left, rightObj);
				}
			}
		}

	}

}
