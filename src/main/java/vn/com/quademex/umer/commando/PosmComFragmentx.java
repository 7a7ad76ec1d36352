/*
 * Declares an empty YFragment subclass with no members of its own.
 */
package vn.com.quademex.umer.commando;

import vn.com.quademex.umer.ui.YFragment;

public class PosmComFragmentx extends YFragment {
}
