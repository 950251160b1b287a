/*
 * Changes the foreground fragment of an activity by hiding or removing the current fragment and
 * adding a new one in a single transaction, with optional slide animations. The public entry
 * points fill a NavOptions object, usually the one shared instance, and pass it to
 * performTransaction. That method can first call popBackToFragment, which reads the fragment
 * manager's active list through reflection and pops back to an earlier fragment of the same class
 * instead of adding a new one. Only transactions that have a current fragment are put on the back
 * stack.
 */
package com.telralor.game.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

import java.util.List;

public class FragmentNavigator {
	
	public static final int ANIM_NONE = 0;
	public static final int ANIM_SYSTEM = 1;
	public static final int ANIM_CUSTOM =2;
	

	/**
	 * One shared object, created on first use. Every entry point except addFragmentWithOptions
	 * overwrites all four fields before handing it on, so the starting values below apply only to
	 * a caller that fetches the instance and sets fields itself.
	 */
	public static class NavOptions {
		private static NavOptions instance = null;
		private NavOptions() {			
		}
		public static NavOptions getInstance() {
			if(instance == null) {
				instance = new NavOptions();
			}
			return instance;
		}
		
		/**
		 * Takes ANIM_NONE, ANIM_SYSTEM or ANIM_CUSTOM; any other value plays no animation.
		 */
		public int animType = ANIM_NONE;
		public boolean removeInsteadOfHide = false;
		public boolean popIfExists = true;
		public boolean allowStateLoss = false;
	}
	
	/**
	 * Always targets the R.id.content container.
	 */
	public static void addFragment(Fragment currentFragment,
			Fragment newFragment, int animType, boolean removeInsteadOfHide) {
		addFragmentWithAnim(currentFragment, newFragment, R.id.content, animType, removeInsteadOfHide);	
	}
	
	public static void addFragmentWithAnim(Fragment currentFragment,
			Fragment newFragment, int containerId, int animType, boolean removeInsteadOfHide) {
		// With no current fragment there is no activity to reach, so the call does nothing.
		if(currentFragment != null) {
			NavOptions options = NavOptions.getInstance();
			options.animType = animType;
			options.allowStateLoss = false;
			options.popIfExists = false;
			options.removeInsteadOfHide  = removeInsteadOfHide;
			
			FragmentNavigator.performTransaction(currentFragment.getActivity(), currentFragment, newFragment, containerId, options);
		}
	}
	
	public static void addFragmentWithOptions(Fragment currentFragment,
			Fragment newFragment, NavOptions options) {
		if(currentFragment != null) {
			FragmentNavigator.performTransaction(currentFragment.getActivity(), currentFragment, newFragment, R.id.content, options);
		}
	}
	
	/**
	 * With no current fragment, nothing is hidden or removed and no back-stack entry is made. This
	 * fragment becomes the bottom of the stack, and a pop cannot remove it.
	 */
	public static void addRootFragment(FragmentActivity activity, Fragment newFragment, int containerId) {
		NavOptions options = NavOptions.getInstance();
		options.animType = ANIM_NONE;
		options.allowStateLoss = false;
		options.popIfExists = false;
		options.removeInsteadOfHide   = true;
		
		FragmentNavigator.performTransaction(activity, null, newFragment, containerId, options);
	}
	

	/**
	 * currentFragment must be non-null here, since its activity is read without a check.
	 */
	public static void showFragment(Fragment currentFragment, Fragment toShowFragment, int animType, boolean removeInsteadOfHide) {
		NavOptions options = NavOptions.getInstance();
		options.animType = animType;
		options.allowStateLoss = false;
		options.popIfExists = false;
		options.removeInsteadOfHide   = removeInsteadOfHide;
		
		FragmentNavigator.performTransaction(currentFragment.getActivity(), currentFragment, toShowFragment, R.id.content, options);
	}

	/**
	 * The manager's active fragments in the order they were added. support-v4 r7 has no public
	 * getFragments(), so its package-private list is read.
	 */
	@SuppressWarnings("unchecked")
	private static List<Fragment> getFragments(FragmentManager fm) {
		// Any failure, such as a missing field or a value that is not a List, returns null.
		// popBackToFragment treats null as having no fragments.
		try {
			java.lang.reflect.Field field = fm.getClass().getDeclaredField("mActive");
			field.setAccessible(true);
			return (List<Fragment>) field.get(fm);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns false for a null class, for fewer than two active fragments, or when no earlier
	 * match exists.
	 */
	public static boolean popBackToFragment(FragmentActivity activity, Class<?> clazz) {
		boolean bSucc = false;
		
		if(clazz == null) {
			return bSucc;
		}
		
		FragmentManager fm = activity.getSupportFragmentManager();
		List<Fragment> fragList = getFragments(fm);
		
		int count = 0;
		if(fragList != null) {
			count = fragList.size();
		}
		
		if(count <= 1) {
			return bSucc;
		}
		
		String className = clazz.getName();
		
		int popCount = 0;
		// Searches downward from just below the top for the most recent fragment of exactly this
		// class; subclasses do not match. For example, with 5 fragments and a match at index 2,
		// popCount is 2, and indexes 4 and 3 are popped.
		for (int i = count - 2; i >= 0; i--) {
			Fragment frag = fragList.get(i);
			
			if(frag != null && frag.getClass().getName().equals(className)) {
				popCount = count - 1 - i;
				break;
			}
		}
		
		if(popCount != 0) {
			
			int hasPopCount = 0;
			if(popCount > 0) {
				
				for (int i = 0; i < popCount; i++) {
					Fragment frag = fragList.get(count - 1 - i);
					
					// A FragmentRoot gets onPopBack before its pop. A null slot is skipped without
					// popping, so hasPopCount falls short and the result is false even though
					// other pops happened.
					if(frag != null) {
						if(frag instanceof FragmentRoot) {
							FragmentRoot frt = (FragmentRoot) frag;
							
							frt.onPopBack();
						}
						
						fm.popBackStackImmediate();
						hasPopCount++;
					}
				}
			}
			
			bSucc = hasPopCount == popCount;
		}
		
		return bSucc;
	}
	
	/**
	 * 正式执行切换前景Fragment的操作，使新Fragment出现在屏幕上
	 * 
	 * @param activity
	 * 		当前的Activity，目标Fragment对象应该确保位于同一个Activity内部，否则有问题
	 * @param currentFragment
	 *            当前Fragment，将被切到后台
	 * @param newFragment
	 *            新Fragment，将成为前景Fragment并展示出来
	 * @param containerId
	 *            新Fragment的view所在的container的id
	 * @param options
	 *            切换选项，其中removeInsteadOfHide为true则从容器中删除当前的Fragment，否则只隐藏
	 */
	private static void performTransaction(FragmentActivity activity, Fragment currentFragment,
			Fragment newFragment, int containerId,
			NavOptions options) {
		// Null options make the whole call do nothing.
		if(options != null) {		
			// When an earlier fragment of the same class is found and popped back to, newFragment
			// itself is never added.
			if(options.popIfExists) {
				boolean popIt = FragmentNavigator.popBackToFragment(activity, newFragment.getClass());
				
				if(popIt) {
					return;
				}
			}
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			
			// ANIM_CUSTOM uses the app's slide-in-right and slide-out-left animators, and
			// ANIM_SYSTEM uses the platform's slide-in-left and slide-out-right. Only enter and
			// exit animations are set, so pops play none.
			if(options.animType == ANIM_CUSTOM) {
				ft.setCustomAnimations(R.animator.fragment_slide_in_right,
						R.animator.fragment_slide_out_left);
			} else if(options.animType == ANIM_SYSTEM) {
				ft.setCustomAnimations(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			
			if(currentFragment != null) {
				// Hiding keeps the current fragment and its view in the manager so it can be shown
				// again. Removing takes it out of the container, and popping the back-stack entry
				// added below puts it back.
				if (!options.removeInsteadOfHide ) {
					ft.hide(currentFragment);
				} else {
					ft.remove(currentFragment);
				}
			}
			ft.add(containerId, newFragment, null);
			// The back-stack entry lets one pop undo both the hide or remove and the add.
			if(currentFragment != null) {
				ft.addToBackStack(null);
			}
	
			String errInfo = null;
			// commit throws IllegalStateException once the activity has saved its state.
			// commitAllowingStateLoss goes ahead anyway, but the change can be lost if the
			// activity is restored. Both schedule the transaction rather than running it at once.
			try {
				if(options.allowStateLoss) {
					ft.commitAllowingStateLoss();	
				} else {
					ft.commit();
				}
			} catch (IllegalStateException e) {
				errInfo = e.toString();
			} catch (Exception e) {
				errInfo = e.toString();
			}
	
			// Failures are only logged, and the caller is not told.
			if (errInfo != null){
				AppUtils.logFormat("[dxy]gotoFragment : " + newFragment.getClass().getName() + " Error : " + errInfo);
			}
		}
	}
}
