// Stand-in for AndEngine's PathModifier: moves the entity along the path's points, an equal time per leg.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class PathModifier extends EntityModifier {
	private final Path mPath;
	private final IPathModifierListener mPathModifierListener;

	public PathModifier(float pDuration, Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(float pDuration, Path pPath, IPathModifierListener pPathModifierListener) {
		// The waypoint callbacks are never called here. AndEngine's PathModifier calls them as
		// each leg starts and ends.
		super(pDuration, null);
		mPath = pPath;
		mPathModifierListener = pPathModifierListener;
	}

	@Override
	protected void onApply(IEntity pItem, float pPercent) {
		int legs = mPath.mCount - 1;
		// AndEngine's PathModifier instead times each leg by its length, so its speed stays even
		// along the path.
		float position = pPercent * legs;
		int leg = Math.min((int) position, legs - 1);
		float share = position - leg;
		pItem.setPosition(mPath.mX[leg] + (mPath.mX[leg + 1] - mPath.mX[leg]) * share,
				mPath.mY[leg] + (mPath.mY[leg + 1] - mPath.mY[leg]) * share);
	}

	@Override
	protected void onModifierStarted(IEntity pItem) {
		if (mPathModifierListener != null) {
			mPathModifierListener.onPathStarted(this, pItem);
		}
	}

	@Override
	protected void onModifierFinished(IEntity pItem) {
		if (mPathModifierListener != null) {
			mPathModifierListener.onPathFinished(this, pItem);
		}
	}

	public static class Path {
		private final float[] mX, mY;
		private int mCount;

		public Path(int pLength) {
			mX = new float[pLength];
			mY = new float[pLength];
		}

		public Path to(float pX, float pY) {
			mX[mCount] = pX;
			mY[mCount] = pY;
			mCount++;
			return this;
		}
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}
}
