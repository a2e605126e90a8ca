/*
 * Grid A* search that returns a shortest four-way path as Nodes running from start to end. Each
 * step costs 1, and the Manhattan distance orders the queue. A node that has already been expanded
 * is skipped when it is polled again, so stale queue entries do no harm.
 */
package com.dorrera.movie.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.PriorityQueue;

/**
 * A*寻路，四方向，map[i][j] 为 true 表示可走
 */
public class AstarFinder {
	private final boolean[][] map;

	public AstarFinder(boolean[][] map) {
		this.map = map;
	}

	/** 从(si,sj)到(ei,ej)的路径，含起点和终点；无路时返回 null */
	public ArrayList<Node> getPath(int si, int sj, int ei, int ej) {
		// Ends outside the grid give null; every row is taken to be as long as map[0].
		int w = map.length, h = w == 0 ? 0 : map[0].length;
		if (si < 0 || sj < 0 || ei < 0 || ej < 0 || si >= w || ei >= w || sj >= h || ej >= h)
			return null;
		Node[][] nodes = new Node[w][h];
		boolean[][] closed = new boolean[w][h];
		PriorityQueue<Node> open = new PriorityQueue<Node>();
		Node start = nodes[si][sj] = new Node(si, sj);
		start.f = Math.abs(ei - si) + Math.abs(ej - sj);
		open.add(start);
		int[][] dirs = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		while (!open.isEmpty()) {
			Node n = open.poll();
			if (closed[n.x][n.y])
				continue;
			// When the start equals the end, the path is that single node.
			if (n.x == ei && n.y == ej) {
				ArrayList<Node> path = new ArrayList<Node>();
				for (; n != null; n = n.parent)
					path.add(n);
				Collections.reverse(path);
				return path;
			}
			closed[n.x][n.y] = true;
			for (int[] d : dirs) {
				int x = n.x + d[0], y = n.y + d[1];
				// 终点可以不在路上（如门口的工位）
				if (x < 0 || y < 0 || x >= w || y >= h || closed[x][y] || !(map[x][y] || (x == ei && y == ej)))
					continue;
				Node m = nodes[x][y];
				// A shorter route puts a fresh node in the queue instead of updating the old one;
				// the old entry is later dropped by the closed check.
				if (m == null || n.g + 1 < m.g) {
					m = nodes[x][y] = new Node(x, y);
					m.parent = n;
					m.g = n.g + 1;
					m.f = m.g + Math.abs(ei - x) + Math.abs(ej - y);
					open.add(m);
				}
			}
		}
		return null;
	}

	public static class Node implements Comparable<Node> {
		public int x, y;
		int g, f;
		Node parent;

		public Node(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public int compareTo(Node o) {
			return f - o.f;
		}
	}
}
