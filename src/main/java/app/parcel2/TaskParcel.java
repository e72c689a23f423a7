/*
 * Parcels a DailyTimeEntry as its scalar fields, followed by its category written last as a nested
 * ItemParcel. The creator reads the scalars in the same order, then resolves the nested parcel
 * with DailyTimeEntry's class loader. When the nested value is missing or holds no data, the entry
 * gets CategoryEntry.ROOT, so a rebuilt entry always has a non-null category.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;

public final class TaskParcel implements Parcelable {
  
  public static final TaskParcelCreator CREATOR = new TaskParcelCreator();
  public final DailyTimeEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.data.id);
    dest.writeInt(this.data.flag);
    dest.writeString(this.data.title);
    dest.writeInt(this.data.kind);
    dest.writeInt(this.data.minuteOfDay);
    dest.writeInt(this.data.type);
    dest.writeInt(this.data.order);
    dest.writeInt(this.data.limit);
    dest.writeInt(this.data.priority);
    dest.writeString(this.data.name);
    dest.writeInt(this.data.extra);
    // The category must stay after extra because the reader expects the nested parcel at the very
    // end.
    dest.writeParcelable(
      (Parcelable) new ItemParcel(this.data.category),
      0
    );
  }


  public TaskParcel(DailyTimeEntry input) {
    this.data = input;
  }

  public static final class TaskParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new TaskParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      DailyTimeEntry v = new DailyTimeEntry();
      v.id = source.readLong();
      v.flag = source.readInt();
      v.title = source.readString();
      v.kind = source.readInt();
      v.minuteOfDay = source.readInt();
      v.type = source.readInt();
      v.order = source.readInt();
      v.limit = source.readInt();
      v.priority = source.readInt();
      v.name = source.readString();
      v.extra = source.readInt();
      // The cast requires the nested parcel to be an ItemParcel, which matches the writer above.
      ItemParcel ptr = (ItemParcel) source.readParcelable(DailyTimeEntry.class.getClassLoader());
      CategoryEntry cat;
      // The assignment inside the condition runs only when ptr is non-null, so data is never read
      // from a null ptr.
      if (ptr != null && (cat = ptr.data) != null) {
        v.category = cat;
      } else {
        v.category = CategoryEntry.ROOT;
      }
      TaskParcel result = new TaskParcel(v);

      return result;
    }
  }
}
