package com.PelmeTec.shezhi.kongzhiqi;

import java.io.File;
import java.util.Comparator;

/* Puts a directory in front of a file; entries of the same kind compare as equal */
class DirectoryFirstComparator implements Comparator<String>
{

	final ShezhiHuifuActivity activity;

	/**
	 * Returns -1 when only the left path is a directory, 1 when only the right one is, else 0.
	 */
	public int compare(String lhs, String rhs)
	{
		//a directory is smaller than a file
		if(new File(lhs).isDirectory() && !new File(rhs).isDirectory())
		{
			return -1;
		}
		else if(!new File(lhs).isDirectory() && new File(rhs).isDirectory())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	DirectoryFirstComparator(ShezhiHuifuActivity shezhihuifuactivity)
	{
		super();
		activity = shezhihuifuactivity;
	}
}
