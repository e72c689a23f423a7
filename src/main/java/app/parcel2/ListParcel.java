/*
 * Transfers an EntryList by wrapping each CategoryEntry in an ItemParcel and writing the wrappers
 * as a typed list. CREATOR reads that list with ItemParcel.CREATOR and unwraps each item's data
 * into a new EntryList, keeping the original order. An empty entries collection arrives as an
 * empty list.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.collections.CollectionUtils;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;

public final class ListParcel implements Parcelable {
  
  public static final ListParcelCreator CREATOR = new ListParcelCreator();
  public final EntryList data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    Iterable origin = this.data.entries;
    // The initial capacity comes from CollectionUtils.sizeOf; it only affects allocation, not the
    // contents.
    Collection destination = new ArrayList(CollectionUtils.sizeOf(origin));
    Iterator iterator = origin.iterator();
    while (iterator.hasNext()) {
      // Every element is cast to CategoryEntry, so entries must hold only CategoryEntry objects or
      // this throws ClassCastException.
      ItemParcel item = new ItemParcel((CategoryEntry)iterator.next());
      destination.add(item);
    }


    dest.writeTypedList((List)destination);
  }


  public ListParcel(EntryList input) {
    this.data = input;
  }

  public static final class ListParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new ListParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      Collection<ItemParcel> v = new ArrayList<>();
      // readTypedList fills the empty list with one ItemParcel per written element, each built by
      // ItemParcel.CREATOR.
      source.readTypedList((List) v, ItemParcel.CREATOR);
      ArrayList<CategoryEntry> entries = new ArrayList<>();
      Iterator<ItemParcel> iterator = v.iterator();
      while (iterator.hasNext()) {
        entries.add(iterator.next().data);
      }
      EntryList result = new EntryList(entries);

      return new ListParcel(result);
    }
  }
}
