/*
 * Gives static access to the CategoryDao registered under "FILTER_REP", wraps that same DAO in a
 * FilterQuery, and offers a factory that creates instances of the access class.
 */
package app.export;

import app.base.BaseDao;
import app.function.Supplier;
import app.dao.CategoryDao;

public final class FilterRepoAccess extends BaseDao {
   
   public static final FilterRepoFactory FACTORY = new FilterRepoFactory();
   
   /**
    * The DAO is looked up again on every call.
    */
   public static CategoryDao filterRepo() {
      return (CategoryDao) androidx.activity.m_2.m0().get("FILTER_REP", null);
   }
   
   public static final class FilterRepoFactory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new FilterRepoAccess();
      }
   }

   /** The filter repository ("FILTER_REP"). */
   public static CategoryDao getRepository() {
      return filterRepo();
   }

   /** A delete of one filter through the filter repository (see FilterQuery). */
   public static app.query.FilterQuery query() {
      return new app.query.FilterQuery(filterRepo());
   }
}
