/*
 * Connections of every subclass, such as CCIS or CommonConnection, kept in the order they were
 * added.
 */
package com.bo.repo_proxy.serialization;

public class ConnectionList extends ItemList<Connection> {
}
