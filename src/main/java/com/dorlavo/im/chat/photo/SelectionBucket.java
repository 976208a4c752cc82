/*
 * Holds one group's selected items in a TreeMap keyed by item id, each with a MediaStore image
 * URI, a selection time, its kind and a path read from the shared PhotoSelector. PhotoSelector
 * toggles and reads these entries and sorts them by time with compareByTime.
 */
package com.dorlavo.im.chat.photo;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SelectionBucket {
	
	
    /**
     * <position,item>
     */
    private Map<Integer, SelectedItem> items;
    
    public SelectionBucket() {
        this.items = new TreeMap<Integer, SelectionBucket.SelectedItem>();
    }
    
    protected boolean containsItem(int position) {
        return this.items.containsKey(position);        
    }
    
    /**
     * Removes the item if it is present, otherwise adds it.
     */
    public void toggleItem(int position, long timestamp, MediaKind type) {
        
        if (containsItem(position)) {
            this.items.remove(position);
        } else {
          Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, position);
          SelectedItem item = new SelectedItem();
          item.uri = uri;
          // Selection order comes from the clock reading at this call.
          item.timestamp = System.currentTimeMillis();
          item.type = type;
          item.path = PhotoSelector.getInstance().getMediaPath(position);
          this.items.put(position, item);
        }
        
    }

	public void setItemType(int id, MediaKind type) {
		SelectedItem item = items.get(id);
		if(item != null){
			item.type = type;
		}
		
	}

    public int getCount() {
        return this.items.size();
    }
    
    public void removeItem(Integer position) {
        
        this.items.remove(position);     
        
    }
    
    public void clearItems() {
        this.items.clear();   
    }
    
    /**
     * Returns the map's live entry set, so callers must not change the bucket while iterating it.
     */
    public Set<Map.Entry<Integer, SelectedItem>> getEntries(){
    	return items.entrySet();
    }

	public class SelectedItem {
		Uri uri;
		long timestamp;
		String path;
		MediaKind type = MediaKind.IMAGE;
		
		public int compareByTime(SelectedItem other) {
			// Compares without subtracting, since casting the difference of two millisecond longs
			// to int could overflow; 1000 against 2000 gives -1.
			return timestamp == other.timestamp ? 0 : (timestamp > other.timestamp ? 1 : -1);
		}
	}
}
