/*
 * Lays out a fluent query chain: from wraps any object in an anonymous IQueryable, its join wraps
 * a second object in an anonymous IJoin, and on leads back to an IQueryable of the first type for
 * select.
 */
package vn.com.welrinix.library.data.linq;

import java.util.List;

public class Query {
	
	public <T> IQueryable<T> from(T obj){
		return new IQueryable<T>() {

			@Override
			public IQueryable<T> where(boolean... wh) {
				return null;
			}

			@Override
			public <T1> IJoin<T, T1> join(T1 tb) {
				return new IJoin<T, T1>(){

					@Override
					public IQueryable<T> on() {
						return null;
					}};
			}

			@Override
			public <T1> List<T1> select(T1 s) {
				return null;
			}};
	}
	
	public interface ISelect {
		public <T> IQueryable<T> from(T obj);
	}
	
	public interface IQueryable<T> {
		public IQueryable<T> where(boolean... predicate);
		
		public<T1> IJoin<T, T1> join(T1 tb);
		
		public<T1> List<T1> select(T1 plus);
	}
	
	public interface IJoinQueryable<T1> {
		
		public IQueryable<T1> on();
	}
	
	public interface IJoin<T1, T2> {
		
		public IQueryable<T1> on();
	}
	
	public void test(){
		
		Entity entity = new Entity();
		Entity1 entity1 = new Entity1();
		this.from(entity)
		.join(entity1)
		.on().select(entity);
	}
	
	/**
	 * Non-static inner classes, so each instance needs an enclosing Query, which test supplies
	 * through this.
	 */
	public class Entity{
		
		public int ID;
		public String Name;
		
	}
	
	public class Entity1{
		
		public int ID;
		public String Name;
		
	}
}
