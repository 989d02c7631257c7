/*
 * Keeps a process-wide cache of SkinConfigVO records, loaded from SkinConfigDAO when getInstance
 * first creates the instance. Each change is written to the DAO and to the cached list together.
 * Every public method is synchronized, so list and store updates do not interleave.
 */
package com.cn.zenritix.forecast.manager;

import com.cn.zenritix.forecast.db.SkinConfigDAO;
import com.cn.zenritix.forecast.db.SkinConfigVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供数据共享处理
 */
public class SkinDataShare {

	private static SkinDataShare skinDataShare;
	private List<SkinConfigVO> dataShares;

	private SkinDataShare() {
		dataShares = new ArrayList<SkinConfigVO>();
		SkinConfigDAO dao = new SkinConfigDAO();
		if (dataShares.isEmpty()) {
			List<SkinConfigVO> vos = dao.getAll();
			if (vos != null && !vos.isEmpty()) {
				dataShares.addAll(vos);
			}
		}
	}

	/**
	 * Lazy creation under the class lock, so the DAO load runs once per process.
	 */
	public synchronized static SkinDataShare getInstance() {
		if (skinDataShare == null) {
			skinDataShare = new SkinDataShare();
		}
		return skinDataShare;
	}

	// 添加或修改皮肤
	public synchronized void addOrUpdateSkin(SkinConfigVO skinDataShare) {
		SkinConfigDAO dao = new SkinConfigDAO();
		// The first cached record with the same id is replaced and updated in the DAO; with no
		// match, the record is appended and added through the DAO.
		int id = skinDataShare.getId();
		SkinConfigVO shareTmp = null;
		for (int i = 0; i < dataShares.size(); i++) {
			shareTmp = dataShares.get(i);
			if (shareTmp != null && shareTmp.getId() == id) {
				// 更新皮肤
				dao.update(skinDataShare);
				dataShares.set(i, skinDataShare);
				return;
			}
		}
		// 添加皮肤
		dao.add(skinDataShare);
		dataShares.add(skinDataShare);
	}

	// 查找皮肤，有多个时取最后一个
	public synchronized SkinConfigVO findByID(int id) {
		// The scan never stops early, which is what lets a later match override an earlier one;
		// the result is null when no record has the id.
		SkinConfigVO shareTmp = null;
		SkinConfigVO found = null;
		for (int i = 0; i < dataShares.size(); i++) {
			shareTmp = dataShares.get(i);
			if (shareTmp.getId() == id) {
				found = shareTmp;
			}
		}
		return found;
	}

	// 移除皮肤数据
	public synchronized void remove(int id) {
		SkinConfigVO shareTmp = null;
		SkinConfigDAO dao = new SkinConfigDAO();
		for (int i = 0; i < dataShares.size(); i++) {
			shareTmp = dataShares.get(i);
			if (shareTmp.getId() == id) {
				dataShares.remove(i);
				dao.del(id);
			}
		}
	}

	// 获取数据集合
	public synchronized List<SkinConfigVO> toArrayList() {
		// A copy taken under the lock, so skins added or removed later leave it unchanged.
		List<SkinConfigVO> tempList = new ArrayList<SkinConfigVO>(dataShares);
		return tempList;
	}

	// 获取集合的大小
	public synchronized int size() {
		return dataShares.size();
	}

}
