/*
 * A list whose items are PQuery values, with nothing added.
 */
package com.bo.repo_proxy.serialization;

public class PQueryList extends ItemList<PQuery> {
}
