package com.PelmeTec.shezhi.kongzhiqi;

import java.io.File;
import java.util.Comparator;

/* Puts a directory in front of a file; every other pair compares as greater */
class DirectoryFirstComparator implements Comparator<String>
{

	final ShezhiHuifuActivity activity;

	/**
	 * Returns -1 only when the left path is a directory and the right one is not. Every other pair
	 * returns 1, even for equal inputs, so the sort result can depend on the order the entries are
	 * compared in.
	 */
	public int compare(String lhs, String rhs)
	{
		//a directory is smaller than a file
		if(new File(lhs).isDirectory() && !new File(rhs).isDirectory())
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	DirectoryFirstComparator(ShezhiHuifuActivity shezhihuifuactivity)
	{
		super();
		activity = shezhihuifuactivity;
	}
}
