package com.lanbebex.dragonsanguo.ui.panel;

/**
 * One row of the influence ranking: the alliance name, its place and its population.
 */
final class Unit {
	/**
	 * Set once by the constructor and read directly within the package.
	 */
	String name;
	int rank;
	int pop;

	Unit(String name, int rank, int pop) {
		this.name = name;
		this.rank = rank;
		this.pop = pop;
	}
}
