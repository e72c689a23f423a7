/*
 * Parcels a SearchFilter as four values: title2, its serialized form, id and title. The reader
 * passes the first two strings, with null turned into "", to the SearchFilter constructor, then
 * assigns id and title.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.SearchFilter;

public final class TitledParcel implements Parcelable {
  
  public static final TitledParcelCreator CREATOR = new TitledParcelCreator();
  public final SearchFilter filter;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.filter.title2);
    dest.writeString(this.filter.serialize());
    dest.writeInt(this.filter.id);
    dest.writeString(this.filter.title);
  }


  public TitledParcel(SearchFilter input) {
    this.filter = input;
  }

  public static final class TitledParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new TitledParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      String q = source.readString();
      String query = q == null ? "" : q;
      String s = source.readString();
      // title2, the first string written, becomes the constructor's first argument. The two sides
      // therefore depend on that constructor's parameter order.
      SearchFilter v = new SearchFilter(query, s == null ? "" : s);
      v.id = source.readInt();
      // title is kept as read and may be null, unlike the two constructor strings.
      v.title = source.readString();
      TitledParcel result = new TitledParcel(v);

      return result;
    }
  }
}
