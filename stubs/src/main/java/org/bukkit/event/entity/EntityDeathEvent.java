// Stand-in for the Bukkit API: a type that a handler takes; nothing here fires it.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
}
